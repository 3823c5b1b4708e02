#!/usr/bin/env bash
# Android resources and AARs for a plain-Maven Android build.  Run by exec-maven-plugin in the
# generate-sources phase; needs Debian's packages `aapt` and `android-framework-res` (API 29).
#
#   android-res.sh <basedir> <buildDir> <rPackage> <aarList> [<appRPackages>]
#
#   <aarList>  written by maven-dependency-plugin:list (includeTypes=aar,
#              outputAbsoluteArtifactFilename=true): one "g:a:aar[:classifier]:v:scope:/path/x.aar"
#              a line, in the pom's dependency order (earlier AARs win resource clashes)
#   <appRPackages> colon-separated packages whose R the app's own code reads (R of them is generated too)
# Outputs (all under <buildDir>):
#   aar/<g>/<a>/                    each AAR unpacked (classes.jar, res/, AndroidManifest.xml, ...)
#   classes/                        classes.jar (+ libs/*.jar) of every compile/runtime/provided AAR
#   test-classes/                   classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#   generated-sources/r/**/R.java   R of <rPackage>, and of every library package whose classes read
#                                   their own R (not of packages whose R.java is in src/main/java)
#   android/AndroidManifest.xml     the app manifest + the libraries' components and permissions
#   android/resources.ap_           compiled resources (resources.arsc, binary XML, manifest)
#   android/R.txt                   all resource ids
#   generated-test-resources/com/android/tools/test_config.properties   Robolectric's build config
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
RPKG=${3:?R package}
AAR_LIST=${4:?aar list}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${FRAMEWORK_API:-29}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
SRC_JAVA=$BASEDIR/src/main/java
TOOLS=$(cd "$(dirname "$0")" && pwd)
say() { echo "android-res.sh: $*"; }
die() { echo "android-res.sh: $*" >&2; exit 1; }

command -v aapt >/dev/null || die "aapt missing: apt-get install aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing: apt-get install android-framework-res"
[ -f "$AAR_LIST" ] || die "$AAR_LIST missing (maven-dependency-plugin:list must run first)"

X=$BUILD/aar
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
TCFG=$BUILD/generated-test-resources/com/android/tools
rm -rf "$X" "$GEN" "$OUT"
mkdir -p "$X" "$GEN" "$OUT" "$TCFG" "$BUILD/classes" "$BUILD/test-classes"
# forget the AAR classes an earlier run put into classes/ and test-classes/ (a changed version
# or a removed AAR would otherwise leave stale classes behind)
EXTRACTED=$BUILD/aar-classes.txt
if [ -f "$EXTRACTED" ]; then tr '\n' '\0' < "$EXTRACTED" | xargs -0 rm -f; fi
: > "$EXTRACTED"

# --- 1. unpack every AAR; put its classes where javac and surefire see them -------------------
unzip_classes() { # <jar> <dir>: all but META-INF (unzip's exit code 11 = nothing to exclude)
  local rc=0
  unzip -qq -o "$1" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || die "unzip $1 failed ($rc)"
  unzip -Z1 "$1" | grep -v -e '^META-INF/' -e '/$' | sed "s#^#$2/#" >> "$EXTRACTED" || true
}
fix_res() { # aapt-2-only syntax that aapt 1 rejects, rewritten in the unpacked copy
  local res=$1
  #   <id name="x"/>                           -> <item type="id" name="x"/>
  #   <attr format=".." name="android:foo"/>   -> <attr name="android:foo"/> (no redefining framework attrs)
  #   <dimen name="x">30%</dimen>              -> <item name="x" type="dimen" format="fraction">30%</item>
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    {} +
  #   "@id/x" used before the "@+id/x" that declares it (same file) -> "@+id/x"
  find "$res" -name '*.xml' -not -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

MAIN_DIRS=()   # unpacked main AARs, in the pom's order
while IFS= read -r line; do
  line=${line#"${line%%[![:space:]]*}"}               # trim leading blanks
  case "$line" in *:aar:*) ;; *) continue;; esac
  path=${line##*:}
  rest=${line%:*}
  scope=${rest##*:}
  ga=$(echo "$line" | cut -d: -f1,2)
  d=$X/${ga/://}
  mkdir -p "$d"
  unzip -qq -o "$path" -d "$d"
  if [ "$scope" = test ]; then dest=$BUILD/test-classes; else dest=$BUILD/classes; MAIN_DIRS+=("$d"); fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_classes "$j" "$dest"; fi
  done
  if [ -d "$d/res" ]; then fix_res "$d/res"; fi
done < "$AAR_LIST"

# --- 2. resource dirs, and the library packages that need an R class ---------------------------
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
EXTRA=()
IFS=: read -r -a EXTRA <<< "${5:-}"
KEPT=()
LIB_MANIFESTS=()
for d in "${MAIN_DIRS[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$RPKG" ] || continue
  case " ${EXTRA[*]:-} " in *" $p "*) continue;; esac
  # an R.java kept in src/main/java (fixed ids) must not be generated a second time
  if [ -f "$SRC_JAVA/${p//.//}/R.java" ]; then KEPT+=("$p"); continue; fi
  # does the library's code read <pkg>.R$... ?  (grep -c, not -q: -q would break the pipe)
  n=0
  if [ -f "$d/classes.jar" ]; then n=$(unzip -p "$d/classes.jar" | grep -ac "${p//.//}/R\\$" || true); fi
  if [ "${n:-0}" -gt 0 ]; then EXTRA+=("$p"); fi
done
EXTRA_ARGS=()
[ ${#EXTRA[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

# --- 3. merged manifest: the app's + the libraries' components (providers, services, receivers,
#        activities, meta-data such as Firebase's component registrars) and permissions.
#        Robolectric builds its PackageManager from the manifest inside resources.ap_.
APP_ID=$(pkg_of "$MANIFEST")
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
"$JAVA" "$TOOLS/MergeManifests.java" "$OUT/AndroidManifest.xml" "${APP_ID:-$RPKG}" "$MANIFEST" \
  ${LIB_MANIFESTS[@]+"${LIB_MANIFESTS[@]}"}

# --- 4. aapt: R.java files and the compiled resources -----------------------------------------
#   --max-res-version: resource dirs for newer APIs (-v30, -v31, ...) would need a newer framework-res
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version "$FRAMEWORK_API" \
  -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES" --custom-package "$RPKG" \
  "${RES_ARGS[@]}" ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} ${EXTRA_ARGS[@]+"${EXTRA_ARGS[@]}"} \
  -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
say "R classes for $RPKG ${EXTRA[*]:-}"
[ ${#KEPT[@]} -gt 0 ] && say "R classes kept from src/main/java: ${KEPT[*]}"

# the fixed ids of a kept R must not be the id of some other resource (they serve as View tag keys)
for p in ${KEPT[@]+"${KEPT[@]}"}; do
  for v in $(grep -oE '= *-?[0-9]+;' "$SRC_JAVA/${p//.//}/R.java" | tr -dc '0-9\n-'); do
    hex=$(printf '0x%08x' "$v")
    if grep -q " $hex\$" "$OUT/R.txt"; then
      die "id $v ($hex) of the kept $p.R is also $(grep " $hex\$" "$OUT/R.txt")"
    fi
  done
done

# --- 5. Robolectric's build-system config (binary resources mode) ----------------------------
cat > "$TCFG/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$RPKG
EOF
