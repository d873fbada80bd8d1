#!/usr/bin/env bash
# Starts the program the way a user does: builds it, starts a display (Xvfb) and a tray host
# (trayer) when there is none, the stand-in server of stubs/ on port 80, then login.Login.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
if [ -z "$DISPLAY" ]; then
	export DISPLAY=:99
	Xvfb :99 -screen 0 1280x800x24 >/dev/null 2>&1 &
	sleep 2
fi
pgrep -x trayer >/dev/null || { trayer --edge bottom --align right --width 10 >/dev/null 2>&1 & sleep 1; }
CP="target/classes:$(cat target/classpath.txt)"
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
	java -cp "$CP" stubserver.StubServer 80 target/stub-hosts &
	sleep 2
fi
PATH="$PWD/stubs/bin:$PATH" exec java -Djdk.net.hosts.file=target/stub-hosts -cp "$CP" login.Login
