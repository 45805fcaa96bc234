#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Links into $1 the files under
# src/main/java that build/include.txt names: one path a line, relative to src/main/java; a
# folder brings its whole subtree; a line "!path" leaves that file or folder out; "#" starts a
# comment. The stand-ins in stubs/ all come in, but for a line "!stubs/path". kotlinc and javac
# compile only what is linked there.
set -euo pipefail
out=$1 list=${2:-build/include.txt} src=$PWD/src/main/java
python3 - "$src" "$out" "$list" "$PWD/stubs" <<'PY'
import os, sys
src, out, lst, stubs = sys.argv[1:5]
inc, exc = [], []
for line in open(lst, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        (exc if line.startswith('!') else inc).append(line.lstrip('!').strip('/'))
want = set()
for p in inc:
    full = os.path.join(src, p)
    if os.path.isdir(full):
        for d, _, fs in os.walk(full):
            for f in fs:
                if f.endswith(('.java', '.kt')):
                    want.add(os.path.relpath(os.path.join(d, f), src))
    elif os.path.isfile(full):
        want.add(p)
    elif not p.startswith('stubs/'):
        sys.exit(lst + ': no such file or folder: ' + p)
want = {w: os.path.join(src, w) for w in want if not any(w == e or w.startswith(e + '/') for e in exc)}
for d, _, fs in os.walk(stubs):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), stubs)
        if f.endswith(('.java', '.kt')) and not any(('stubs/' + rel) == e or ('stubs/' + rel).startswith(e + '/') for e in exc):
            want[rel] = os.path.join(d, f)
have = set()
for d, _, fs in os.walk(out):
    for f in fs:
        have.add(os.path.relpath(os.path.join(d, f), out))
for f in have:
    if f not in want or os.readlink(os.path.join(out, f)) != want[f]:
        os.remove(os.path.join(out, f))
for f in want:
    if not os.path.islink(os.path.join(out, f)):
        os.makedirs(os.path.dirname(os.path.join(out, f)), exist_ok=True)
        os.symlink(want[f], os.path.join(out, f))
print(f'{len(want)} source files included')
PY
