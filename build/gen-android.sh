#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies).
# $1 = build dir, $2 = framework resource table for aapt2 -I, $3 = ':'-separated packages that get
# no generated R (a hand-written R is tracked), $4 = ':'-separated old AAR packages with inlined
# styleable indexes, $5 = ':'-separated packages that get an R from the app's own resources
set -euo pipefail
T="$1"; FW="$2"; SKIP=":${3:-}:"; LEGACY="${4:-}"; OWN="${5:-}"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
AAR="$T/aar"; AART="$T/aar-test"; GEN="$T/generated-sources/r"; OUT="$T/android"
mkdir -p "$T/classes" "$T/test-classes" "$GEN" "$OUT" "$OUT/assets"

# 0. explode the .aar files copied by dependency:copy-dependencies (plexus has no 'aar' unarchiver)
rm -rf "$AAR" "$AART"; mkdir -p "$AAR" "$AART"
for f in "$T"/aar-files/main/*.aar; do [ -f "$f" ] && unzip -qo "$f" -d "$AAR/$(basename "$f" .aar)"; done
for f in "$T"/aar-files/test/*.aar; do [ -f "$f" ] && [ ! -f "$T/aar-files/main/$(basename "$f")" ] && unzip -qo "$f" -d "$AART/$(basename "$f" .aar)"; done
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. classes of AARs onto the class path (classes.jar + libs/*.jar)
for d in "$AAR"/*/; do for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done; done
if [ -d "$AART" ]; then for d in "$AART"/*/; do for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done; done; fi

# 2. aapt2: compile each res dir once, then link; libs as overlays (-R), app res last = highest priority
CMP="$T/aapt2-compiled"; mkdir -p "$CMP"
RARGS=(); PKGS=()
for d in "$AAR"/*/; do
  n=$(basename "$d")
  if [ -d "${d}res" ]; then
    [ -f "$CMP/$n.zip" ] || aapt2 compile --dir "${d}res" -o "$CMP/$n.zip"
    RARGS+=(-R "$CMP/$n.zip")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [[ "$SKIP" != *":$p:"* ]] && PKGS+=("$p")
  fi
done
rm -f "$CMP/app.zip"; aapt2 compile --dir "$BASE/src/main/res" -o "$CMP/app.zip"
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${OWN//:/ } | sort -u | paste -sd: -)
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
ASSETS="$BASE/src/main/assets"; [ -d "$ASSETS" ] || ASSETS="$OUT/assets"

# ids of the tracked hand-written R classes of skipped packages stay as they are (styles: '_' -> '.')
: > "$OUT/pinned-ids.txt"
for p in ${SKIP//:/ }; do
  f="$BASE/src/main/java/${p//.//}/R.java"; [ -f "$f" ] || continue
  awk -v app="$APP" '/static final class /{t=$5} /static final int [A-Za-z_0-9]+ = [0-9]+;/ && t!="styleable" {
      n=$5; if (t=="style") gsub("_", ".", n); sub(";", "", $7); printf "%s:%s/%s = 0x%08x\n", app, t, n, $7 }' "$f" >> "$OUT/pinned-ids.txt"
done

rm -rf "$GEN"; mkdir -p "$GEN"
link() { aapt2 link --auto-add-overlay --no-version-vectors \
  -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  -A "$ASSETS" --java "$GEN" --extra-packages "$EXTRA" \
  -o "$OUT/resources.ap_" "${RARGS[@]}" -R "$CMP/app.zip" "$@"; }
link --stable-ids "$OUT/pinned-ids.txt" --emit-ids "$OUT/ids.txt"

# 3. old AARs (built with aapt1, final R) have styleable indexes inlined in their classes, in
#    declaration order; aapt2 orders attr IDs by name. Re-link with --stable-ids that permute those
#    attrs' IDs back into declaration order (only styleables declared in that AAR's own res/values).
if [ -n "$LEGACY" ]; then
  : > "$OUT/perm.txt"
  for d in "$AAR"/*/; do
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [[ ":$LEGACY:" == *":$p:"* ]] || continue
    for st in $(cat "${d}"res/values*/*.xml | grep -o '<declare-styleable name="[^"]*"' | sed 's/.*name="//;s/"//' | sort -u); do
      # attrs of this styleable in their R.txt index order
      grep "^int styleable ${st}_" "${d}R.txt" | grep -v "^int styleable ${st}_android_" \
        | awk -v s="$st" '{sub("^" s "_", "", $3); print $4, $3}' | sort -n | awk '{print $2}' > "$OUT/want.txt"
      [ -s "$OUT/want.txt" ] || continue
      # their current IDs, ascending
      while read -r a; do grep ":attr/$a = " "$OUT/ids.txt" | head -1 | sed 's/.* = //'; done < "$OUT/want.txt" | sort > "$OUT/idsorted.txt"
      paste -d' ' "$OUT/want.txt" "$OUT/idsorted.txt" >> "$OUT/perm.txt"
    done
  done
  awk 'NR==FNR { perm[$1]=$2; next }
       { split($1, a, ":attr/"); if ($1 ~ /:attr\// && (a[2] in perm)) print $1 " = " perm[a[2]]; else print }' \
      "$OUT/perm.txt" "$OUT/ids.txt" > "$OUT/stable-ids.txt"
  rm -rf "$GEN"; mkdir -p "$GEN"
  link --stable-ids "$OUT/stable-ids.txt"
fi
# the pinned ids must have held
while read -r line; do grep -qxF "$line" "$OUT/ids.txt" || { echo "gen-android: id not kept: $line" >&2; exit 1; }; done < "$OUT/pinned-ids.txt"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
echo "gen-android: extra packages: $EXTRA"
