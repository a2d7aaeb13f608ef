#!/usr/bin/env bash
# Builds the MIDlet and shows it in MicroEmulator's phone window, with the ad server stand-in
# (stubs/adserver) on 127.0.0.1 and the JVM's HTTP proxy setting pointed at it. The stand-in
# stops when the phone window closes. AD_SERVER_PORT sets its port (default 8642).
set -eu
cd "$(dirname "$0")"
port=${AD_SERVER_PORT:-8642}
mvn -q -B -DskipTests package dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile
java stubs/adserver/AdServer.java "$port" stubs/adserver/ads.xml &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do
    kill -0 $server || exit 1
    sleep 0.2
done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
    -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main --appclassloader system unnamed.MobileSoccer
