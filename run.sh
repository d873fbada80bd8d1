#!/usr/bin/env bash
# Starts the program the way a user does: builds it, starts a display (Xvfb) and a tray host
# (trayer) when there is none, the stand-in server of stubs/ on port 80, then login.Login. The
# program runs in work/, on its own copies of the shipped database and config, made at the first
# start, so the files in git stay as shipped.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
if [ -z "$DISPLAY" ]; then
	export DISPLAY=:99
	Xvfb :99 -screen 0 1280x800x24 >/dev/null 2>&1 &
	sleep 2
fi
pgrep -x trayer >/dev/null || { trayer --edge bottom --align right --width 10 >/dev/null 2>&1 & sleep 1; }
CP="$PWD/target/classes:$(cat target/classpath.txt)"
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
	java -cp "$CP" stubserver.StubServer 80 target/stub-hosts &
	sleep 2
fi
mkdir -p work/config
[ -f work/dbwuLiu.mdb ] || cp dbwuLiu.mdb work/
[ -f work/config/config.properties ] || cp config/config.properties work/config/
ln -sfn ../res work/res
cd work
PATH="$OLDPWD/stubs/bin:$PATH" exec java --add-opens java.desktop/java.awt=ALL-UNNAMED --add-opens java.desktop/java.awt.peer=ALL-UNNAMED -Djdk.net.hosts.file=../target/stub-hosts -cp "$CP" login.Login
