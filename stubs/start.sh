#!/usr/bin/env bash
# Starts the stand-in servers of stubs/ in the background, on 127.0.0.1, and waits until they listen.
# Ports: STUB_STORE_PORT (object store, default 9400), STUB_MSP_PORT (Microsoft Project site, default 9401).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p /tmp/obnedor-stubs
for server in *Server.java; do
  [ -e "$server" ] || continue
  nohup java "$server" > "/tmp/obnedor-stubs/${server%.java}.log" 2>&1 &
  echo $! > "/tmp/obnedor-stubs/${server%.java}.pid"
done
for port in "${STUB_STORE_PORT:-9400}" "${STUB_MSP_PORT:-9401}"; do
  for i in $(seq 1 60); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.5
  done
done
