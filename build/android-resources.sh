#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt) into target/classes and compiles the
# app's resources with aapt into target/resources.ap_ and the R sources; then writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
IFS=: read -r -a aars < <(cat "$target/aars.txt"; echo)
resdirs=()
packages=()
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dir/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dir/classes" -x 'META-INF/*'
        done
    fi
    [ -d "$dir/classes" ] && cp -r "$dir/classes/." "$target/classes/"
    # The old support library only lends Glide 3 its classes; its resources stay out.
    case "$aar" in */com/android/support/*|*/android/arch/*) continue ;; esac
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # Only the packages whose R the library's own bytecode reads need an R class.
    if [ -d "$dir/classes" ] && grep -rqs --include='*.class' "${package//.//}/R\\$" "$dir/classes"; then
        packages+=("$package")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=garnotix.newyear.videomaker
PROPS
