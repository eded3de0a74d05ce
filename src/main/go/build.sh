#!/bin/bash
# Builds libgojni.so (the Go side of jalriren.ApiClient) into the given directory.
# Usage: src/main/go/build.sh OUT_DIR
set -euo pipefail
OUT="$(mkdir -p "${1:?usage: build.sh OUT_DIR}" && cd "$1" && pwd)"
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
if [ ! -w "${HOME:-/nonexistent}" ]; then
    export GOCACHE="$(dirname "$OUT")/.gocache" GOPATH="$(dirname "$OUT")/.gopath"
fi
cd "$(dirname "$0")/jalriren"
CGO_ENABLED=1 CGO_CFLAGS="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux" \
    go build -buildmode=c-shared -o "$OUT/libgojni.so" .
