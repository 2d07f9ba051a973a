#!/usr/bin/env bash
# Makes the TLS material and the hosts file of the SDK server stand-in (stubs/example/gamevendor):
# a self-signed certificate for the SDK's host names, a trust store holding it, and a JVM hosts
# file that points those names at this machine. Tests and the start command pass both to the JVM.
# It also makes the app's signing certificate, which the start's device reports for the installed app.
set -euo pipefail
cd "$(dirname "$0")/.."
d=target/stub-tls
[ -f "$d/trust.jks" ] && [ -f "$d/hosts" ] && [ -f "$d/app.cer" ] && exit 0
mkdir -p "$d"
hosts="passport-api.sdk.gamevendor.example pay.sdk.gamevendor.example apis.sdk.gamevendor.example
channel.sdk.gamevendor.example stats.vendor-host.example log.vendor-host.example update.vendor-host.example
beacon.example community.example channel.sdk.example nocaptcha.sdk.example sdk.pay.example sdk.payment.example"
all=""
for h in $hosts; do
    all="$all $h"
    case "$h" in *.sdk.gamevendor.example) all="$all abd-$h" ;; esac
done
san=$(for h in $all; do printf 'dns:%s,' "$h"; done)
rm -f "$d"/*
keytool -genkeypair -alias sdk -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=sdk.gamevendor.example" \
    -ext "SAN=${san%,}" -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias sdk -keystore "$d/server.p12" -storepass changeit -file "$d/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias sdk -file "$d/server.cer" -keystore "$d/trust.jks" -storetype JKS \
    -storepass changeit >/dev/null 2>&1
keytool -genkeypair -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Vibeme" \
    -keystore "$d/app.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias app -keystore "$d/app.p12" -storepass changeit -file "$d/app.cer" >/dev/null 2>&1
{
    echo "127.0.0.1 localhost"
    for h in $all; do echo "127.0.0.1 $h"; done
} > "$d/hosts"
