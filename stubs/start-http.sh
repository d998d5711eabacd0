#!/usr/bin/env bash
# Starts the local HTTP stand-in (stubs/java/httpstub: place search, geocoding, routes, photo
# upload, version query, downloads) and the SMTP stand-in (stubs/java/smtpstub: receipt mail) in
# the background, on 127.0.0.1, where the app's AppConstants.HttpBaseUrl and the call server's
# settings (stubs/sql/schema.sql: web_base_url, smtp_*) point. They run from the build (target/classes,
# and target/runtime.classpath for Gson and SubEthaSMTP: `mvn test-compile` makes both); logs, pids
# and uploads go to target/stub-servers; mail lands as .eml files in target/mail.
#
#   bash stubs/start-http.sh          start (a running one is left as it is)
#   bash stubs/start-http.sh stop     stop the ones this script started
#
# Settings: HTTP_STUB_PORT (9180), SMTP_STUB_PORT (9125), STUB_MAIL_DIR (target/mail).
set -euo pipefail
cd "$(dirname "$0")/.."

out=target/stub-servers
http_port=${HTTP_STUB_PORT:-9180}
smtp_port=${SMTP_STUB_PORT:-9125}
mail_dir=${STUB_MAIL_DIR:-target/mail}

stop_one() {
  local pidfile="$out/$1.pid"
  if [ -f "$pidfile" ]; then
    kill "$(cat "$pidfile")" 2>/dev/null || true
    rm -f "$pidfile"
  fi
}

if [ "${1:-}" = stop ]; then
  stop_one http
  stop_one smtp
  exit 0
fi

mkdir -p "$out"
cp="target/classes:$(cat target/runtime.classpath)"

start_one() {
  local name=$1 port=$2; shift 2
  local pidfile="$out/$name.pid"
  if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
    echo "$name stand-in already running (pid $(cat "$pidfile"))"
    return
  fi
  nohup java -cp "$cp" "$@" >"$out/$name.log" 2>&1 &
  echo $! >"$pidfile"
  for _ in $(seq 1 100); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
      echo "$name stand-in on 127.0.0.1:$port (pid $(cat "$pidfile"), log $out/$name.log)"
      return
    fi
    sleep 0.1
  done
  echo "$name stand-in did not open port $port; see $out/$name.log" >&2
  exit 1
}

start_one http "$http_port" httpstub.HttpStubServer --port "$http_port" --data stubs/data \
  --store "$out/storage" --manifest src/main/AndroidManifest.xml
start_one smtp "$smtp_port" smtpstub.SmtpStubServer --port "$smtp_port" --mail "$mail_dir"
