#!/usr/bin/env bash
# Starts the program: builds it, starts the stand-in servers from stubs/, then runs the app in
# Robolectric as a phone would (src/test/java/com/lantevik/smartapp/AppLauncher.java): the
# Application, then the launcher activity and each activity it goes on to, answering dialogs as a
# new user would. Screens are saved under target/screens/. The launcher's settings (-Dstart.phone,
# -Dstart.steps, -Dstart.seconds …) are in README, "Trying the jobs"; START_SQL="…" runs that SQL on
# the freshly seeded database first. The servers keep running; stop them with
# `bash stubs/start-servers.sh stop`.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
bash stubs/start-servers.sh
[ -z "${START_SQL:-}" ] || mariadb --no-defaults --socket=target/stubs/mariadb/mysqld.sock -uroot smartapp -e "$START_SQL"
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@" | grep -E '^(START|[VDIWEA]/)' || true
