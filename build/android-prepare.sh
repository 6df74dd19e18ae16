#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that pom.xml copied, compiles the app's
# res/ with the AARs' (rewritten by fix-res.py) through Debian's aapt, and writes R, the library R
# classes and the resource package that Robolectric reads.
# Usage: android-prepare.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
package=com.valtavo.peervpn
work=$target/android
gen=$target/generated-sources/r
stamp=$work/stamp
inputs=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/build" "$target/aars" \
  "$target/test-aars" -type f -newer "$stamp" 2>/dev/null | head -1 || true)
aars=$(ls "$target/aars" "$target/test-aars")
if [ -f "$stamp" ] && [ -z "$inputs" ] && [ "$aars" = "$(cat "$work/aars.txt")" ] \
    && [ -f "$target/classes/androidx/appcompat/app/AppCompatActivity.class" ]; then
  exit 0
fi
rm -rf "$work" "$gen"
mkdir -p "$work/aar" "$work/res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar, class folder
  local aar=$1 classes=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$work/aar/$name"
  unzip -q -o "$aar" -d "$work/aar/$name"
  [ -f "$work/aar/$name/classes.jar" ] && unzip -q -o "$work/aar/$name/classes.jar" -x 'META-INF/*' -d "$classes"
  for jar in "$work/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  return 0
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done

res_args=()
for dir in "$work"/aar/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$work/res/$name"
    res_args+=(-S "$work/res/$name")
  fi
done
aapt dump resources "$framework" > "$work/framework.txt"
mkdir -p "$work/res/ids/values"
python3 "$base/build/fix-res.py" "$work/framework.txt" "$work/res/ids/values/ids.xml" \
  "$base/src/main/res" "$work"/res/*/
assets=$base/src/main/assets
[ -d "$assets" ] || { assets=$work/assets; mkdir -p "$assets"; }
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" -A "$assets" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$work/res/ids"

# Each library's R, its fields constant aliases of the app's R fields of the same name.
python3 - "$gen" "$package" "$work"/aar/*/ <<'EOF'
import os, re, sys
gen, package, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
app_r = open(os.path.join(gen, *package.split('.'), 'R.java')).read()
have = set()
kind = None
for line in app_r.splitlines():
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int(\[\])? (\w+)', line)
    if m and kind:
        have.add((kind, m.group(2)))
for d in dirs:
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.getsize(rtxt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if pkg == package:
        continue
    kinds = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in have:
            kinds.setdefault(parts[1], []).append((parts[0], parts[2]))
    out = ['package %s;' % pkg, '', 'public final class R {']
    for k, fields in sorted(kinds.items()):
        out.append('  public static final class %s {' % k)
        for t, name in fields:
            out.append('    public static final %s %s = %s.R.%s.%s;' % (t, name, package, k, name))
        out.append('  }')
    out.append('}')
    path = os.path.join(gen, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    open(os.path.join(path, 'R.java'), 'w').write('\n'.join(out) + '\n')
EOF

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=$package
EOF
echo "$aars" > "$work/aars.txt"
touch "$stamp"
