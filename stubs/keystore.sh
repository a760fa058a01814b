#!/usr/bin/env bash
# keystore.sh OUTDIR: the TLS material for the web-service stand-in (stubs/WebServiceStandIn.java).
# Makes, when absent:
#   OUTDIR/server.p12  PKCS12 keystore: RSA 2048 key + self-signed certificate whose SAN lists every
#                      host name the app calls (as in stubs/hosts), plus localhost and 127.0.0.1;
#                      the stand-in's https side serves it.
#   OUTDIR/trust.p12   PKCS12 truststore holding that certificate as a trusted entry, for the test
#                      JVM (-Djavax.net.ssl.trustStore=OUTDIR/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit).
#   OUTDIR/server.pem  the same certificate in PEM (e.g. for curl --cacert).
# Password of both stores: changeit. Needs only the JDK's keytool.
set -euo pipefail
out=${1:?usage: keystore.sh OUTDIR}
pass=changeit
mkdir -p "$out"
names="api.example shop.example topup.example service.example billing.example topup-service.example app-vendor.example crash-reports.example localhost"
san=""
for n in $names; do san="${san}dns:${n},"; done
san="${san}ip:127.0.0.1"

if [ ! -f "$out/server.p12" ]; then
  rm -f "$out/trust.p12" "$out/server.pem"    # a new key makes any old truststore useless
  keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 7300 -startdate -1d \
    -dname "CN=api.example, OU=Web service stand-in, O=Test" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass"
fi
if [ ! -f "$out/server.pem" ]; then
  keytool -exportcert -rfc -alias server -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" \
    -file "$out/server.pem"
fi
if [ ! -f "$out/trust.p12" ]; then
  keytool -importcert -noprompt -alias easycharge-standin -file "$out/server.pem" \
    -storetype PKCS12 -keystore "$out/trust.p12" -storepass "$pass"
fi
