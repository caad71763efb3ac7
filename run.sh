#!/usr/bin/env bash
# Starts the program that `mvn verify` materialized, for this machine's architecture, on the
# workspace folder given as the first argument; stubs/ comes first on PATH (rundll32).
# PRODUCT=org.brinorel.qms.example.product starts the program with the example plug-in.
set -e
here="$(cd "$(dirname "$0")" && pwd)"
arch="$(uname -m)"; [ "$arch" = arm64 ] && arch=aarch64
product="$here/product/target/products/${PRODUCT:-org.brinorel.qms.product}/linux/gtk/$arch"
workspace="$(realpath -m "${1:?usage: run.sh WORKSPACE}")"
export PATH="$here/stubs:$PATH"
exec java -jar "$product"/plugins/org.eclipse.equinox.launcher_*.jar -consoleLog -data "$workspace" "${@:2}"
