#!/usr/bin/env bash
# Usage: aar-classes.sh AAR_DIR OUT_DIR [ASM_DIR]
# Unzips classes.jar and libs/*.jar of every *.aar in AAR_DIR into OUT_DIR.
# expandablerecyclerview 1.0 (the only version served) was built against the old support library:
# with ASM_DIR (asm jars) its android.support.* references are rewritten to AndroidX, as jetifier does.
set -euo pipefail
aars=$(cd "$1" && pwd); mkdir -p "$2"; out=$(cd "$2" && pwd); asm=${3:-}
here=$(cd "$(dirname "$0")" && pwd)
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
n=0
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  rm -rf "$tmp"/*
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ -n "$asm" ] && [[ $(basename "$aar") == expandablerecyclerview-* ]]; then
      java -cp "$asm/*" "$here/Jetify.java" "$j" "$j.jetified" && mv "$j.jetified" "$j"
    fi
    unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d "$out" 2>/dev/null || [ $? -eq 11 ]  # 11: nothing to exclude
  done
  n=$((n+1))
done
echo "aar-classes: unpacked $n AARs into $out"
