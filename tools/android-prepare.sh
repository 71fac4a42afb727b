#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX libraries copied into
# target/libs onto the class path (target/classes), and makes R for the app and every library
# with aapt, plus target/resources.ap_ for Robolectric.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
libs="$target/libs"; aars="$target/aars"; classes="$target/classes"; out="$target/generated-sources/aapt"
mkdir -p "$classes" "$aars" "$out"
if [ ! -f "$aars/.unpacked" ] || [ "$libs" -nt "$aars/.unpacked" ]; then
  unjar() { unzip -q -o "$1" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' -d "$classes" 2>/dev/null || [ $? -eq 11 ]; }  # 11: nothing left to unpack
  for f in "$libs"/*; do
    name="$(basename "$f")"
    case "$name" in
      *.jar) unjar "$f" ;;
      *.aar)
        dir="$aars/${name%.aar}"; rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$f" -d "$dir"
        [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar"
        # aapt 10 reads neither <id name="x"/> nor the API 31 attribute android:lStar
        find "$dir/res" -name 'values*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
          -e '/<attr name="android:lStar"/d' {} + 2>/dev/null || true ;;
    esac
  done
  touch "$aars/.unpacked"
fi
res_args=(); packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F "$target/resources.ap_"
