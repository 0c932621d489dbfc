#!/bin/bash
# Unpacks each AAR copied to $1/aars: its classes.jar into $1/classes (the jar of this module), its res/
# and manifest into $1/aar/<name>/ for aapt. Two things this aapt rejects are rewritten in those copies:
# <id name="x"/> becomes <item type="id" name="x"/>, and android:lStar (newer than its framework) goes.
set -e
out=$1
rm -rf "$out/aar"; mkdir -p "$out/aar" "$out/classes"
for f in "$out"/aars/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$out/classes"
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
done
# The packages whose R aapt writes besides the app's: one per AAR that has resources.
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
done | sort -u | paste -sd: > "$out/aar/packages.txt"
