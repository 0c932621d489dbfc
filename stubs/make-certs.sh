#!/bin/bash
# Makes the stand-in's own CA (ca.p12, the trust store of the app's JVM, password "standin") and the
# certificate internet.py serves (server.pem, server.key) for every host named in ./hosts. Run again
# after adding a host.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tmp/ca.key" -out "$tmp/ca.pem" -days 7300 -subj "/CN=Stand-in CA" 2>/dev/null
san=$(awk '$1 != "127.0.0.1" {for (i = 2; i <= NF; i++) printf "%sDNS:%s", (n++ ? "," : ""), $i}' hosts)
openssl req -newkey rsa:2048 -nodes -keyout server.key -out "$tmp/server.csr" -subj "/CN=stand-in" 2>/dev/null
printf "subjectAltName=%s\nbasicConstraints=CA:FALSE\nextendedKeyUsage=serverAuth\n" "$san" > "$tmp/ext"
openssl x509 -req -in "$tmp/server.csr" -CA "$tmp/ca.pem" -CAkey "$tmp/ca.key" -CAcreateserial -days 7300 \
  -extfile "$tmp/ext" -out server.pem 2>/dev/null
rm -f ca.p12
keytool -importcert -noprompt -alias stand-in-ca -file "$tmp/ca.pem" -keystore ca.p12 -storetype PKCS12 -storepass standin >/dev/null
rm -rf "$tmp"
