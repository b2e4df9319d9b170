#!/usr/bin/env bash
# 1. unpack each AAR copied by maven-dependency-plugin into target/aars/<name>/ (test-only ones into target/test-aars/)
# 2. put every AAR's classes.jar (+ libs/*.jar) into target/classes (test-only: target/test-classes), so
#    kotlinc, javac and surefire all see them (Maven itself never puts an AAR on a class path)
# 3. compile Android resources with Debian's aapt (API 29 framework):
#  - R.java for the app package and for every AAR package (--extra-packages)
#  - target/app.ap_ (resources.arsc + compiled XML + manifest) for Robolectric
#  - test_config.properties telling Robolectric where those files are
set -euo pipefail
BASE="$1"; TARGET="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
unpack() { # <dir of .aar files> <unpack root> <classes dir>
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar-files" "$TARGET/aars" "$TARGET/classes"
unpack "$TARGET/test-aar-files" "$TARGET/test-aars" "$TARGET/test-classes"

# AAR resources are written for aapt2; rewrite the two aapt2-only forms that aapt (v1) rejects:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> (format on a framework attr) -> <attr name="android:alpha"/>
#   forward references "@id/x" in layouts (x declared later in the file)      -> "@+id/x"
find "$TARGET/aars" -path '*/res/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g'
find "$TARGET/aars" -path '*/res/layout*/*.xml' -type f -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for aar in $(ls -d "$TARGET"/aars/*/ | sort); do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then RES_ARGS+=(-S "$aar/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
done
# the in-tree bizdialog module shares the app's resources and imports its own R
PKGS+=(com.evrovan.bizdev.bizdialog)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/app.ap_"

CFG="$TARGET/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/app.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: R for $APP_PKG + ${#PKGS[@]} library packages"
