#!/usr/bin/env bash
# The start: runs the site stand-in of stubs/, then launches SplashActivity in Robolectric (the
# Android host here) against it and prints each screen that the app reaches.
cd "$(dirname "$0")" || exit 1
python3 stubs/site.py & site=$!
trap 'kill $site' EXIT
sleep 1
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
