#!/usr/bin/env bash
# Generates the protobuf-lite and gRPC classes of src/main/proto into OUT.
# Usage: protoc.sh OUT [EXE_DIR]
#   EXE_DIR holds protoc.exe and protoc-gen-grpc-java.exe (the build copies them there); without it,
#   the ones Maven keeps in ~/.m2 for this machine's architecture are used.
set -euo pipefail
src=$(cd "$(dirname "$0")/../src/main/proto" && pwd)
out=$1
exe=${2:-}
if [ -z "$exe" ]; then
  a=$(uname -m); [ "$a" = aarch64 ] && a=aarch_64
  exe=$(mktemp -d); m=~/.m2/repository
  cp $m/com/google/protobuf/protoc/3.21.7/protoc-3.21.7-linux-$a.exe "$exe/protoc.exe"
  cp $m/io/grpc/protoc-gen-grpc-java/1.48.1/protoc-gen-grpc-java-1.48.1-linux-$a.exe "$exe/protoc-gen-grpc-java.exe"
fi
chmod +x "$exe"/*.exe
mkdir -p "$out"
"$exe/protoc.exe" --plugin=protoc-gen-grpc-java="$exe/protoc-gen-grpc-java.exe" -I "$src" \
  --java_out=lite:"$out" --grpc-java_out=lite:"$out" "$src"/*.proto
