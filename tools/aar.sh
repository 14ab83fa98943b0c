#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# copied every AAR to target/aar/main/ (compile+runtime scope) and target/aar/test/ (test only).
#   1. X.aar -> X/ ; classes.jar (+ libs/*.jar) of main AARs unzipped into target/classes,
#      of test AARs into target/test-classes (Maven puts no AAR on a class path itself).
#   2. aapt: app res + every main AAR's res/ -> target/app.ap_ (binary resources for Robolectric)
#      and R.java for the app package and every AAR package -> target/generated-sources/r
#   3. target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: aar.sh <basedir> <project.build.directory> <java.home>
# aapt -I: $FRAMEWORK_RES if set; else target/framework/android-all.jar's resources if the pom
# copied one there; else Debian's /usr/share/android-framework-res/framework-res.apk (API 29).
set -euo pipefail
shopt -s nullglob
BASE=$1 OUT=$2 JH=$3
JAR="$JH/bin/jar"; [ -x "$JAR" ] || JAR=jar
unzip_to() {  # <zip> <dir> [entries...]: unzip is ~30x faster than a JVM per jar; jar is the fallback
  local z=$1 d=$2; shift 2
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d"; else (cd "$d" && "$JAR" xf "$z" "$@"); fi
}
manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

if [ -z "${FRAMEWORK_RES:-}" ] && [ -f "$OUT/framework/android-all.jar" ]; then
  # Variant: link against an android-all jar's resources.arsc (aapt v1 reads API <= 34, not 35)
  rm -rf "$OUT/framework/x"; mkdir -p "$OUT/framework/x"
  unzip_to "$OUT/framework/android-all.jar" "$OUT/framework/x" resources.arsc AndroidManifest.xml
  rm -f "$OUT/framework/framework-res.apk"
  "$JAR" cfM0 "$OUT/framework/framework-res.apk" -C "$OUT/framework/x" resources.arsc -C "$OUT/framework/x" AndroidManifest.xml
  FRAMEWORK_RES="$OUT/framework/framework-res.apk"
fi
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
API=$(aapt dump badging "$FRAMEWORK_RES" 2>/dev/null | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
[ -n "$API" ] || { echo "aapt cannot read $FRAMEWORK_RES" >&2; exit 1; }

# 1. explode AARs, put their classes on the class path
mkdir -p "$OUT/classes" "$OUT/test-classes"
for scope in main test; do
  dest="$OUT/classes"; [ $scope = test ] && dest="$OUT/test-classes"
  for a in "$OUT"/aar/$scope/*.aar; do
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"
    unzip_to "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do   # KMP root AARs can be empty stubs
      [ -f "$j" ] && unzip_to "$j" "$dest"
    done
  done
done
rm -f "$OUT"/classes/META-INF/MANIFEST.MF "$OUT"/test-classes/META-INF/MANIFEST.MF

# 2. aapt. Debian's aapt is aapt v1; rewrite aapt2-isms in the exploded AAR res/ (copies only).
RES_ARGS=(-S "$BASE/src/main/res")      # first -S wins: the app's own res
PKGS=()
for a in "$OUT"/aar/main/*.aar; do
  d="${a%.aar}"
  [ -d "$d/res" ] || continue
  # -vNN dirs above the framework's API use resources it lacks: drop them (fallbacks remain)
  for q in "$d"/res/*-v[0-9]*; do
    n=${q##*-v}; [[ $n =~ ^[0-9]+$ ]] && [ "$n" -gt "$API" ] && rm -rf "$q"
  done
  # values: <id name="x"/>; format= on a re-declared android: attr; a fraction in <dimen>
  for f in "$d"/res/values*/*.xml; do
    sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
           -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
           -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
           -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$f"
  done
  # layouts etc.: @id/x used before its @+id/x (aapt v1 has no forward references)
  for f in "$d"/res/*/*.xml; do
    case "$f" in */res/values*) ;; *) sed -i 's#"@id/#"@+id/#g' "$f";; esac
  done
  # <macro> (material >= 1.7): inline every @macro/x, drop the definitions
  if grep -qs '<macro ' "$d"/res/values*/*.xml < /dev/null; then
    cat "$d"/res/values*/*.xml |
      perl -0777 -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">(.*?)<\/macro>/sg' > "$d/macros.tsv"
    MACROS="$d/macros.tsv" perl -0777 -i -pe '
      BEGIN { local $/ = "\n"; open my $f, "<", $ENV{MACROS} or die;
              while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
      s/<macro name="[^"]+">.*?<\/macro>\s*//sg;
      for my $i (1..5) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge }
    ' "$d"/res/*/*.xml
  fi
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  [ -n "$pkg" ] || { echo "no package in $d/AndroidManifest.xml" >&2; exit 1; }
  RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg")
done

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" \
  -F "$OUT/app.ap_"

# 3. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$OUT/test-classes/com/android/tools"
{ echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$OUT/app.ap_"
  echo "android_custom_package=$(manifest_package "$BASE/src/main/AndroidManifest.xml")"
  echo "android_merged_assets=$OUT/assets"   # made by tools/sources.sh; Robolectric reads them from app.ap_
} > "$OUT/test-classes/com/android/tools/test_config.properties"
echo "aar.sh: aapt -I $FRAMEWORK_RES (API $API); R.java for the app + ${#PKGS[@]} AAR packages; resources in $OUT/app.ap_"
