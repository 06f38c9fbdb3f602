#!/usr/bin/env bash
# Build step for the Android parts (run by Maven in generate-sources):
# unpacks each AAR that Maven copied to target/aars, puts its classes on the class path
# (target/classes), and compiles the app's resources with every AAR's resources through aapt,
# writing the R sources and target/resources.ap_ (the resource table Robolectric loads).
# Usage: android-resources.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1
target=$2
framework=$3
work=$target/aar-unpacked
rdir=$target/generated-sources/r

rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$target/classes"

res=()
packages=(com.valralix.basemodule)
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/classes"
        fi
    done
    # The AndroidX libraries only back utilcode and Robolectric; where they have resources, they
    # repeat the support library's in other formats, so their R is generated from those.
    if [ -d "$dir/res" ] && [[ $aar != */androidx.* ]]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

rm -f "$target/classes/module-info.class"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" \
    -J "$rdir" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
