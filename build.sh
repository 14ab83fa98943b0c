#!/usr/bin/env bash
# One command from a clean checkout:
#   ./build.sh [maven goals...]   default: test (builds, runs every test)
#   ./build.sh all                compiles every file, pending ones included, and prints the errors
#   ./build.sh run [Activity] [key=value ... | quran:link]
#                                 starts the app under Robolectric (README)
# Installs Debian's aapt + framework-res.apk + the Arabic font and sox if missing (root, as on CI).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
[ $# -gt 0 ] || set -- test
# BUILD_DIR=dir builds elsewhere than target/, so that two builds of one work tree don't meet
OUTDIR=${BUILD_DIR:-target}
BD=(); [ -z "${BUILD_DIR:-}" ] || BD=("-Dbuild.dir=$(realpath -m "$BUILD_DIR")")
case "$1" in
  all)
    shift
    log=$(mktemp)
    mvn -B "${BD[@]}" -Dpending=/dev/null -Dmaven.test.skip=true "$@" compile > "$log" 2>&1 && { echo "every file compiles"; rm -f "$log"; exit 0; }
    grep -E '^\[ERROR\] (file:|/)' "$log" | sed -E 's#^\[ERROR\] (file://)?##; s#.*/java-src/##' | sort -u | tee "$OUTDIR/errors.txt"
    echo "$(wc -l < "$OUTDIR/errors.txt") errors in $(cut -d: -f1 "$OUTDIR/errors.txt" | sort -u | wc -l) files (Kotlin first: javac runs once Kotlin compiles)"
    rm -f "$log"; exit 1 ;;
  run)
    shift
    act=; args=()
    for a in "$@"; do
      case "$a" in *=*|*:*) args+=("$a") ;; *) act=$a ;; esac
    done
    exec mvn -B -q "${BD[@]}" test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
      -Dstart.activity="$act" -Dstart.args="$(IFS=$'\n'; echo "${args[*]:-}")" -DtrimStackTrace=false ;;
esac
exec mvn -B "${BD[@]}" "$@" < /dev/null
