#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aars, puts its classes into the class output, and
# links the app's resources with every AAR's resources through Debian's aapt: the R classes
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/vibeme.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
    [ -e "$a" ] || continue
    d="$t/aar-x/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$t/classes"
    fi
    if [ -d "$d/res" ]; then
        # Debian's aapt rejects <id name="x"/> in values
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
[ ${#pkgs[@]} -gt 0 ] && extra+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk "${extra[@]}" \
    -J "$t/generated-sources/r" -F "$t/vibeme.ap_"
# the app's own R is given in src/main/java
rm -f "$t/generated-sources/r/com/quadania/vibeme/R.java"
