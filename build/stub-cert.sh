#!/usr/bin/env bash
# Build step run by Maven at generate-test-resources (see pom.xml): makes the server stand-in's self-signed
# certificate, target/stub-keystore.p12 (PKCS12, password "stubpass"), whose SubjectAltName lists every host name
# of stubs/hosts one by one (no wildcards). The stand-in serves with it; the test JVM trusts it (surefire argLine).
# Made only when missing or older than stubs/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
ks=target/stub-keystore.p12
mkdir -p target
# the hosts file the test JVM reads: stubs/hosts on the address the stand-in serves on
sed "s/^127\.0\.0\.1/${1:-127.0.0.1}/" stubs/hosts > target/hosts
[ -f $ks ] && [ $ks -nt stubs/hosts ] && exit 0
mkdir -p target && rm -f $ks
san=$(sed 's/#.*//' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool=$(command -v keytool || echo "$(dirname "$(readlink -f "$(command -v java)")")/keytool")
if ! out=$("$keytool" -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs.example \
    -ext "SAN=$san" -storetype PKCS12 -keystore $ks -storepass stubpass -keypass stubpass 2>&1); then
  echo "$out" >&2; exit 1
fi
