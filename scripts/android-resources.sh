#!/bin/bash
# Called by the build (pom.xml, generate-sources): puts each AAR's classes into target/classes,
# makes R (the app's and each library's) with Debian's aapt from src/main/res and the AARs' res,
# packs the resources for Robolectric, and tells Robolectric where they are.
set -euo pipefail
target="$1"
sources="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
classes="$target/classes"
mkdir -p "$classes" "$sources"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}/"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # aapt2's short <id name=".."/> form, which Debian's aapt (1) reads as <item type="id">
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && unzip -qo "$jar"); fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets="$base/src/main/assets"
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$sources" -F "$target/resources.ap_"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.lorrolor.manager
EOF
