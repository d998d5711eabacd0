#!/bin/bash
# Starts the call-server stand-in: a private MariaDB (data under target/stubs/mariadb, installed
# mariadb-server binaries; this script installs nothing) loaded with stubs/sql/schema.sql and
# stubs/sql/procedures.sql (which reseed the database on every start), then the call server
# (callserver.CallServer, compiled from stubs/java into target/classes) in the background.
# Settings (environment): CALLSERVER_PORT (9100), MARIADB_PORT (3307), STUB_DIR (target/stubs: the
# database files, the call server's log and pid), CALLSERVER_CP (the class path; default
# target/classes and the MariaDB JDBC jar from the local Maven repository). Both listen on 127.0.0.1
# only. A second run restarts the call server and reloads the SQL.
#
#   bash stubs/start-servers.sh          start
#   bash stubs/start-servers.sh stop     stop the call server and this MariaDB (and the HTTP/SMTP ones)
set -euo pipefail
cd "$(dirname "$0")/.."

PORT=${CALLSERVER_PORT:-9100}
DB_PORT=${MARIADB_PORT:-3307}
RUN_DIR=$(mkdir -p "${STUB_DIR:-target/stubs}" && cd "${STUB_DIR:-target/stubs}" && pwd)
DB_DIR=$RUN_DIR/mariadb
SOCK=$DB_DIR/mysqld.sock
USER_NAME=$(id -un)
sql() { mariadb --no-defaults --socket="$SOCK" -uroot --default-character-set=utf8mb4 "$@"; }

if [ "${1:-}" = stop ]; then
  if [ -f "$RUN_DIR/callserver.pid" ]; then
    kill "$(cat "$RUN_DIR/callserver.pid")" 2> /dev/null || true
    rm -f "$RUN_DIR/callserver.pid"
  fi
  mariadb-admin --no-defaults --socket="$SOCK" -uroot shutdown 2> /dev/null || true
  bash stubs/start-http.sh stop
  exit 0
fi

mkdir -p "$DB_DIR"
if [ ! -d "$DB_DIR/data/mysql" ]; then
  mariadb-install-db --no-defaults --datadir="$DB_DIR/data" --user="$USER_NAME" \
    --auth-root-authentication-method=normal --skip-test-db > "$DB_DIR/install.log" 2>&1
fi
if ! mariadb-admin --no-defaults --socket="$SOCK" -uroot ping > /dev/null 2>&1; then
  nohup mysqld_safe --no-defaults --datadir="$DB_DIR/data" --socket="$SOCK" --port="$DB_PORT" \
    --bind-address=127.0.0.1 --pid-file="$DB_DIR/mysqld.pid" --log-error="$DB_DIR/error.log" \
    --user="$USER_NAME" --skip-syslog --skip-log-bin --character-set-server=utf8mb4 \
    --collation-server=utf8mb4_unicode_ci > /dev/null 2>&1 &
  for _ in $(seq 60); do
    mariadb-admin --no-defaults --socket="$SOCK" -uroot ping > /dev/null 2>&1 && break
    sleep 0.5
  done
fi
sql < stubs/sql/schema.sql
sql smartapp < stubs/sql/procedures.sql

CP=${CALLSERVER_CP:-target/classes:$(ls "$HOME"/.m2/repository/org/mariadb/jdbc/mariadb-java-client/*/mariadb-java-client-*.jar | sort -V | tail -1)}
if [ -f "$RUN_DIR/callserver.pid" ] && kill -0 "$(cat "$RUN_DIR/callserver.pid")" 2> /dev/null; then
  kill "$(cat "$RUN_DIR/callserver.pid")"
  sleep 0.5
fi
nohup java -cp "$CP" -Dcallserver.port="$PORT" \
  -Dcallserver.db="jdbc:mariadb://127.0.0.1:$DB_PORT/smartapp?user=root" \
  callserver.CallServer > "$RUN_DIR/callserver.log" 2>&1 &
echo $! > "$RUN_DIR/callserver.pid"
for _ in $(seq 40); do
  (exec 3<> "/dev/tcp/127.0.0.1/$PORT") 2> /dev/null && break
  sleep 0.25
done
echo "MariaDB on 127.0.0.1:$DB_PORT (socket $SOCK), database smartapp"
echo "call server listening on 127.0.0.1:$PORT (log $RUN_DIR/callserver.log, pid $(cat "$RUN_DIR/callserver.pid"))"

# The HTTP and SMTP stand-ins (place search, geocoding, routes, uploads, version, receipt mail).
bash stubs/start-http.sh
