#!/usr/bin/env bash
# Makes fake-server.p12, the certificate of the stand-ins for the app's servers (FakeBackend), for the names in
# ./hosts: each name, and *.PARENT for each name of three or more labels. The tests and the start trust it
# (javax.net.ssl.trustStore). Run again when ./hosts changes.
set -euo pipefail
cd "$(dirname "$0")"
san=$(grep -v '^#' hosts | awk -F. '{ print "dns:" $0; if (NF > 2) { sub(/^[^.]*\./, ""); print "dns:*." $0 } }' \
  | sort -u | paste -sd, -)
rm -f fake-server.p12
keytool -genkeypair -alias fake-server -keyalg RSA -keysize 2048 -dname CN=fake-server -validity 36500 \
  -storetype PKCS12 -keystore fake-server.p12 -storepass changeit -keypass changeit \
  -ext "SAN=dns:localhost,dns:*.example,$san"
