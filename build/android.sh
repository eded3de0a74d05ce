#!/bin/bash
# Unzips the aars that maven-dependency-plugin copied, makes R and target/resources.ap_ with
# Debian's aapt, and builds the Go library (libgojni.so) for this machine. Run by Maven.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/native
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        # aapt v1 refuses <id name=".."/> inside values; the same entry as an item it takes.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} + 2>/dev/null || true
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $T/test-aars/*.aar; do
    d=${aar%.aar}
    [ -d "$d" ] || { unzip -qo "$aar" -d "$d"; unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'; }
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages "$EXTRA" $([ -d src/main/assets ] && echo -A src/main/assets)
if [ -d src/main/go/jalriren ]; then
    bash src/main/go/build.sh "$PWD/$T/native"
fi
