#!/usr/bin/env bash
# Makes the backend stand-in's TLS key and the trust store the test JVM trusts it by.
# Usage: make-cert.sh <hosts file> <output dir> <store password>
# The certificate names every host in the hosts file (SAN); it is remade when that file changes.
set -euo pipefail
hosts=$1 out=$2 pass=$3
key=$out/backend.p12 trust=$out/truststore.p12
[ -f "$key" ] && [ -f "$trust" ] && [ "$key" -nt "$hosts" ] && exit 0
mkdir -p "$out"
rm -f "$key" "$trust" "$out/backend.crt"
san=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$key" -storepass "$pass" -keypass "$pass" -dname "CN=backend stand-in" -ext "SAN=$san"
keytool -exportcert -rfc -alias backend -keystore "$key" -storepass "$pass" -file "$out/backend.crt"
keytool -importcert -noprompt -alias backend -file "$out/backend.crt" -storetype PKCS12 \
  -keystore "$trust" -storepass "$pass"
