#!/usr/bin/env bash
# Starts the app as its users do, under Robolectric (its host): the launcher screen opens the next
# screen, whose name and visible text are printed. Where Robolectric can draw on this machine (x86),
# a picture of it is saved as target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
args=""
case "$(uname -m)" in x86_64|amd64) args="-Drobolectric.graphicsMode=NATIVE" ;; esac
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="$args"
