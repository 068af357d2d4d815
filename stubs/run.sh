#!/usr/bin/env bash
# Stands in for the phone and its network: starts the stub content server (stubs/server) and
# runs the app (target/ipro.jar) in MicroEmulator on a 240x320 screen, with the stand-in
# speaker and SMS service (stubs/phone) ahead of the emulator jars, and a JAD pointing the
# app at the stub server. Everything listens on and talks to 127.0.0.1 only.
#
# Usage: stubs/run.sh [emulator args...]      e.g. stubs/run.sh --rms memory
#   The emulator quits (--quit) when the app exits; the server is stopped with it.
#   Needs a display: here use  xvfb-run -a stubs/run.sh
#   The server listens on 127.0.0.1:6600 (socket protocol) and 6601 (songs over HTTP).
set -euo pipefail

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
cd "$ROOT"
SOCKET_PORT=6600
HTTP_PORT=6601
ME_JAR="$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar"
WMA_JAR="$HOME/.m2/repository/org/microemu/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar"
OUT="$ROOT/target/stubs"

[ -f target/ipro.jar ] || mvn -q -DskipTests package

rm -rf "$OUT"
mkdir -p "$OUT/phone" "$OUT/server"
javac --release 8 -encoding UTF-8 -cp "$ME_JAR:$WMA_JAR" -d "$OUT/phone" $(find stubs/phone -name '*.java')
javac --release 8 -encoding UTF-8 -d "$OUT/server" stubs/server/StubServer.java

java -Djava.awt.headless=true -cp "$OUT/server" StubServer "$SOCKET_PORT" "$HTTP_PORT" stubs/server/catalog.txt &
SERVER_PID=$!
EMU_PID=
trap 'kill $SERVER_PID $EMU_PID 2>/dev/null || true' EXIT
trap 'exit 130' INT TERM
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$SOCKET_PORT") 2>/dev/null && break
  kill -0 "$SERVER_PID" 2>/dev/null || { echo "stub server did not start" >&2; exit 1; }
  sleep 0.1
done

JAD="$ROOT/target/ipro.jad"
cat > "$JAD" <<EOF
MIDlet-Name: Ipro
MIDlet-Vendor: Zenbetra
MIDlet-Version: 1.0
MIDlet-1: Ipro, , com.zenbetra.Ipro
MIDlet-Jar-URL: ipro.jar
MIDlet-Jar-Size: $(wc -c < target/ipro.jar)
MicroEdition-Profile: MIDP-2.0
MicroEdition-Configuration: CLDC-1.1
host: 127.0.0.1
SOCKET_PORT: $SOCKET_PORT
baseurl: http://app.example/api?data=
LINK_UPDATE: http://app.example/update/
EOF

# Started in the background and waited for, so that a signal to this script ends the
# emulator and the server at once.
java -cp "$OUT/phone:$ME_JAR:$WMA_JAR" org.microemu.app.Main --propertiesjad "$JAD" --resizableDevice 240 320 --quit \
  --appclasspath target/ipro.jar "$@" com.zenbetra.Ipro &
EMU_PID=$!
wait "$EMU_PID"
