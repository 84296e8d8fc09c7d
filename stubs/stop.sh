#!/usr/bin/env bash
# Stops the stand-in servers that start.sh started.
for pid in /tmp/obnedor-stubs/*.pid; do
  [ -e "$pid" ] && kill "$(cat "$pid")" 2>/dev/null; rm -f "$pid"
done
exit 0
