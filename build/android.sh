#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes (and libs/*.jar) into target/classes,
# its res/ and manifest into target/aar/<name>/. Then makes the R classes and the resource package
# (for Robolectric) with Debian's aapt: the app's src/main/res first, then each AAR's res/,
# all linked against framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes
# unpacked by an older version of this script: unpack again
[ -f target/aar/.unpacked-v2 ] || rm -rf target/aar
mkdir -p target/aar && touch target/aar/.unpacked-v2
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' -d "$d" 2>/dev/null || true
  find "$d/res" \( -path '*/values*/*.xml' -o -path '*/layout*/*.xml' \) -exec python3 build/fix_res.py {} + 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d target/classes -x 'META-INF/*' >/dev/null 2>&1 || true
    # Kotlin finds top-level functions (viewModelScope, ...) through the module files
    unzip -qo "$j" 'META-INF/*.kotlin_module' -d target/classes >/dev/null 2>&1 || true
  done
done
out=target/aapt
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$out" "$gen"
res=(-S src/main/res)
# packages whose code uses R without importing it (and holds no R of its own) get one too
pkgs=(com.cytavel.hellobikeatlas com.cytavel.userbundle com.cytavel.swipecaptchaimpl com.cytavel.scancode com.cytavel.advertbundle)
for d in target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
