#!/bin/bash
# Starts the program with the two stand-ins of stubs/, from the repo root as its folder:
# - the upgrade server (upgrade-server.sh, on 127.0.0.1:443, root needed), stopped when the
#   program ends; the program reaches it through a hosts file and a trust store given as settings;
# - the microphone (java/Microphone, a Java Sound provider), compiled to target-stubs/classes and
#   put on the program's classpath.
# Generated files go to target-stubs/ (git-ignored). No code of the program changes.
set -e
cd "$(dirname "$0")/.."
WORK="$PWD/target-stubs"
mkdir -p "$WORK/classes"
bash stubs/upgrade-server.sh "$WORK" > "$WORK/server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
javac -d "$WORK/classes" stubs/java/Microphone/*.java
cp -r stubs/resources/. "$WORK/classes/"
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile="$WORK/classpath.txt"
for i in $(seq 100); do grep -q ACCEPT "$WORK/server.log" && break; sleep 0.1; done
java --add-exports java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED \
	-Djdk.net.hosts.file="$WORK/hosts" \
	-Djavax.net.ssl.trustStore="$WORK/truststore.p12" -Djavax.net.ssl.trustStorePassword=stubs-trust \
	-classpath "target/classes:$WORK/classes:$(cat "$WORK/classpath.txt")" Application.CL_Application
