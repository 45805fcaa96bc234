#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# every AAR of the build into <build dir>/aar/. It
#  1. unzips each AAR to <build dir>/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     <build dir>/classes, where kotlinc, javac, surefire and exec:exec find them, as it does the
#     jars in <build dir>/jars; a library built against the old support library gets the
#     AndroidX names on the way (build/Jetify.java);
#  2. compiles src/main/res and every AAR's res/ with Debian's aapt2 and links them against
#     Debian's framework-res.apk, writing R.java for the app package, for every AAR package and
#     for the packages in $2, and <build dir>/resources.ap_ (resources.arsc, res/, binary
#     manifest) for Robolectric. The ids that src/main/res/values/public.xml names keep their
#     values (as aapt2 stable ids: public.xml itself pins the first of a type only).
# Usage (from the project dir):
#   android-res.sh <framework-res.apk> [pkg.a:pkg.b] [build dir] [class path of asm, asm-commons]
set -euo pipefail
shopt -s nullglob
fw=$1; extra=${2:-}; asm=${4:-}
base=$PWD build=${3:-$PWD/target}
gen=$build/generated-sources/aapt
mkdir -p "$build/classes" "$gen"

# the plain jars that build/Jetify.java has to see first (pom.xml: execution "jars")
for j in "$build"/jars/*.jar; do
  if [ ! -f "$j.done" ] || [ "$j" -nt "$j.done" ]; then
    java -cp "$asm" "$base/build/Jetify.java" "$j" "$j.x" && unzip -qo "$j.x" -d "$build/classes" && rm "$j.x"
    touch "$j.done"
  fi
done

links=()
pkgs=()
for aar in "$build"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # a library still built against the old support library gets the AndroidX names
      if { unzip -p "$j" || true; } | grep -aq 'android/support/v7/widget\|android/support/v4/view/NestedScrolling'; then
        java -cp "$asm" "$base/build/Jetify.java" "$j" "$j.x" && mv "$j.x" "$j"
      fi
      unzip -qo "$j" -d "$build/classes"
    done
    # framework-res.apk is API 29: resources for API 30 and later name framework resources
    # that it lacks, so those folders go; the plain ones stand for them
    rm -rf "$d"/res/*-v3[0-9]*
    vals=$(find "$d" -path "$d/res/values*/*.xml")
    if [ -n "$vals" ]; then
      # this aapt2 (Android 10) knows no <macro>: inline them; a styleable's newer framework
      # attribute (android:lStar) is left to the R patch below
      sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' $vals > "$d/fix.sed"
      [ -s "$d/fix.sed" ] && find "$d/res" -name '*.xml' -exec sed -i -f "$d/fix.sed" {} +
      sed -i -e '/^ *<macro name=/d' -e '/<attr name="android:lStar"\/>/d' $vals
    fi
    [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$d/res.zip"
    touch "$d/.done"
  fi
  [ -f "$d/res.zip" ] && links+=(-R "$d/res.zip")
  # an R class for each AAR package whose code uses R (its R.txt lists symbols)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && pkgs+=("$pkg")
done
[ -n "$extra" ] && pkgs+=("$extra")
# and an R class for each package of the app that uses one: imported, or used unqualified
while read -r p; do pkgs+=("$p"); done < <(python3 - "$base/src/main/java" <<'PY'
import os, re, sys
found = set()
use = re.compile(r'(?<![\w.])R\.(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\.')
for d, _, fs in os.walk(sys.argv[1]):
    for f in fs:
        if not f.endswith(('.java', '.kt')):
            continue
        s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        imported = re.findall(r'^import\s+([\w.]+)\.R(?:\.\w+)?;?\s*$', s, re.M)
        found.update(i for i in imported if i != 'android')
        if not imported and use.search(s):
            m = re.search(r'^package\s+([\w.]+)', s, re.M)
            if m:
                found.add(m.group(1))
print('\n'.join(sorted(found)))
PY
)
inputs=("$base/pom.xml" "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$build/aar" "$base/src/main/java")
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); inputs+=("$base/src/main/assets"); fi

out=$build/resources.ap_    # up to date when no input is newer
if [ -f "$out" ] && [ -z "$(find "${inputs[@]}" -newer "$out" -print -quit)" ]; then exit 0; fi

app=$build/app-res
rm -rf "$app" && mkdir -p "$app"
if ! find "$base/src/main/res" -type f ! -path '*/values/public*.xml' -print0 |
  xargs -0 -r aapt2 compile -o "$app" > "$build/aapt.log" 2>&1; then
  cat "$build/aapt.log" >&2
  # ANDROID_RES_LENIENT=1 (the side checks): keep the last R that linked
  [ "${ANDROID_RES_LENIENT:-}" = 1 ] && exit 0
  exit 1
fi
cat "$base"/src/main/res/values/public*.xml 2>/dev/null |
  sed -n 's#.*<public type="\([^"]*\)" name="\([^"]*\)" id="\([^"]*\)".*#com.valdanor.kuaituantuan:\1/\2 = \3#p' \
  > "$build/stable-ids.txt"
rm -rf "$gen.new" && mkdir -p "$gen.new"
if ! aapt2 link -o "$out.new" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
  "${links[@]}" "$app"/*.flat "${assets[@]}" --auto-add-overlay \
  --stable-ids "$build/stable-ids.txt" --java "$gen.new" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" > "$build/aapt.log" 2>&1; then
  grep -v ': warn: ' "$build/aapt.log" >&2
  # ANDROID_RES_LENIENT=1 (the side checks): keep the last R that linked
  [ "${ANDROID_RES_LENIENT:-}" = 1 ] && exit 0
  exit 1
fi
rm -rf "$gen" && mv "$gen.new" "$gen" && mv "$out.new" "$out"

# R patch: put android:lStar (0x01010647, API 31) back into the styleables that name it
# (ColorStateListItem), as an R made against API 31 or later has it
python3 - "$gen" <<'PY'
import os, re, sys
for d, _, fs in os.walk(sys.argv[1]):
    if 'R.java' not in fs:
        continue
    p = os.path.join(d, 'R.java'); s = open(p).read()
    m = re.search(r'(public static final int\[\] ColorStateListItem=\{)([^}]*)\}', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    at = sum(1 for i in ids if i < 0x01010647)
    ids.insert(at, 0x01010647)
    s = s[:m.start(2)] + '\n      ' + ', '.join('0x%08x' % i for i in ids) + '\n    ' + s[m.end(2):]
    s = re.sub(r'(public static final int ColorStateListItem_\w+=)(\d+);',
               lambda k: k.group(1) + str(int(k.group(2)) + (int(k.group(2)) >= at)) + ';', s)
    s = s.replace('public static final int ColorStateListItem_alpha=',
                  'public static final int ColorStateListItem_android_lStar=%d;\n    public static final int ColorStateListItem_alpha=' % at, 1)
    open(p, 'w').write(s)
PY
