#!/usr/bin/env bash
# Builds the app and runs every test: the stand-in servers from stubs/ (MariaDB with the call
# server, HTTP, SMTP) are started first and stopped at the end.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
bash stubs/start-servers.sh
trap 'bash stubs/start-servers.sh stop' EXIT
mvn -B test "$@"
