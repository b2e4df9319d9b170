#!/usr/bin/env bash
# Builds the stand-in native library of the flutter_qapm plugin (stubs/native/flutter_qapm.c) for the
# machine that runs the tests: <out dir>/libflutter_qapm.so. Usage: build-native.sh <out dir> [<java.home>]
set -euo pipefail
OUT="$1"
JH="${2:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  "$(dirname "$0")/flutter_qapm.c" -o "$OUT/libflutter_qapm.so"
