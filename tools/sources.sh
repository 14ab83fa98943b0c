#!/usr/bin/env bash
# Run by exec-maven-plugin in initialize.
#   1. src/main/java less the files named in the pending list -> target/java-src (the compiled sources).
#      The pending list holds one path a line, relative to src/main/java; /dev/null compiles them all.
#   2. src/main/assets -> target/assets, with the page fonts that the app opens made as links to the
#      one committed font (hafs.otf), so that the repository holds a single copy.
# Usage: sources.sh <basedir> <project.build.directory> <pending list>
set -euo pipefail
BASE=$1 OUT=$2 PENDING=$3
SRC="$OUT/java-src"
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$OUT/all-sources.txt"
grep -v '^[[:space:]]*\(#\|$\)' "$PENDING" 2>/dev/null | sort -u > "$OUT/pending-sorted.txt" || true
comm -23 "$OUT/all-sources.txt" "$OUT/pending-sorted.txt" | (cd "$BASE/src/main/java" && xargs -r cp --parents -t "$SRC")
echo "sources.sh: $(comm -23 "$OUT/all-sources.txt" "$OUT/pending-sorted.txt" | wc -l) files compiled, $(comm -12 "$OUT/all-sources.txt" "$OUT/pending-sorted.txt" | wc -l) pending"

ASSETS="$OUT/assets"
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
if [ -f "$ASSETS/hafs.otf" ]; then
  mkdir -p "$ASSETS/pellemex"
  ln -sf ../hafs.otf "$ASSETS/pellemex/QCF_BSML.TTF"
  for p in $(seq -f %03g 1 604); do ln -sf ../hafs.otf "$ASSETS/pellemex/QCF_P$p.TTF"; done
fi
