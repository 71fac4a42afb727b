#!/usr/bin/env bash
# Starts the server replacement and the app under Robolectric, and runs a script of lines
# (see AppRun.kt and the README): tools/run-app.sh SCRIPT [PORT]
set -euo pipefail
[ -f "${1:-}" ] || { echo "usage: $0 SCRIPT [PORT]" >&2; exit 2; }
script="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.useFile=false \
  -Dapp.script="$script" -Dapp.port="${2:-8080}"
