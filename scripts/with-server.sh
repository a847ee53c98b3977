#!/usr/bin/env bash
# Runs a command (the tests, or the start command) with the stand-in server running beside it.
set -uo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server/server.py > server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
"$@"
