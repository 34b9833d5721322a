#!/usr/bin/env python3
"""Moves files that fail to compile (and files that use them) onto build/pending/<part>.txt.
Usage: python3 build/pending.py LOG [--no-closure] [--part PART]   (LOG: output of `mvn compile`); run from the repo root.
--part PART: only PART's list is changed; errors in other parts' files are printed.
--remove-all: empties all lists (start over)."""
import re, sys, os, collections
ROOT = os.getcwd()
SRC = 'src/main/java'
PARTS = {}
cur = None
for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'shared', 'PARTS.md')):
    m = re.match(r'## (\S+):', line)
    if m: cur = m.group(1)
    m = re.match(r'Folders \(under src/main/java/\): (.*)', line)
    if m and cur:
        for f in re.findall(r'`([^`]+)`', m.group(1)): PARTS[f] = cur
def part_of(rel):
    best = None
    for pre, p in PARTS.items():
        if rel.startswith(pre) and (best is None or len(pre) > len(best[0])): best = (pre, p)
    return best[1] if best else 'base'
def load_lists():
    s = {}
    for f in os.listdir('build/pending'):
        if f.endswith('.txt'):
            for l in open('build/pending/' + f):
                l = l.strip()
                if l: s[l] = f[:-4]
    return s
def save_lists(s):
    by = collections.defaultdict(list)
    for rel, p in s.items(): by[p].append(rel)
    for f in os.listdir('build/pending'):
        if f.endswith('.txt'): open('build/pending/' + f, 'w').close()
    for p, rels in by.items():
        with open('build/pending/%s.txt' % p, 'w') as fh:
            fh.write(''.join(r + '\n' for r in sorted(rels)))
# class index
files = []
for dp, dn, fn in os.walk(SRC):
    for f in fn:
        if f.endswith(('.java', '.kt')): files.append(os.path.relpath(os.path.join(dp, f), SRC))
decl = re.compile(r'^(?:(?:public|internal|private|open|abstract|data|sealed|enum|annotation|final|inline|value|fun)\s+)*(?:class|interface|object|@interface|enum|typealias)\s+([A-Za-z_][A-Za-z0-9_]*)', re.M)
fq2file = {}; pkg_of = {}; text = {}
for rel in files:
    t = open(os.path.join(SRC, rel), encoding='utf-8', errors='replace').read()
    text[rel] = t
    m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
    pk = m.group(1) if m else ''
    pkg_of[rel] = pk
    names = set(decl.findall(t)); names.add(os.path.splitext(os.path.basename(rel))[0].split('.')[0])
    for n in names: fq2file.setdefault(pk + '.' + n, set()).add(rel)
    if rel.endswith('.kt'):
        for n in re.findall(r'^(?:fun|val|var|const val)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?([A-Za-z_]\w*)', t, re.M):
            fq2file.setdefault(pk + '.' + n, set()).add(rel)
bypkg = collections.defaultdict(dict)
for fq, fs in fq2file.items():
    pk, n = fq.rsplit('.', 1); bypkg[pk].setdefault(n, set()).update(fs)
uses = collections.defaultdict(set)  # file -> files it uses
for rel in files:
    t = text[rel]
    words = set(re.findall(r'\b[A-Za-z_]\w*\b', t))
    for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', t, re.M):
        parts = imp.split('.')
        for i in range(len(parts), 1, -1):
            fq = '.'.join(parts[:i])
            if fq in fq2file: uses[rel] |= fq2file[fq]; break
    for n, fs in bypkg.get(pkg_of[rel], {}).items():
        if n in words: uses[rel] |= fs
    uses[rel].discard(rel)
rev = collections.defaultdict(set)
for a, bs in uses.items():
    for b in bs: rev[b].add(a)
s = load_lists()
if '--remove-all' in sys.argv:
    save_lists({}); sys.exit()
log = open(sys.argv[1], encoding='utf-8', errors='replace').read()
bad = set()
for m in re.finditer(r'(?:target/src|src/main/java)/([\w/$.-]+\.(?:kt|java))', log):
    rel = m.group(1)
    if rel in text: bad.add(rel)
    elif os.path.exists('stubs/' + rel): print('STUB ERROR', rel)
new = bad - set(s)
if '--no-closure' not in sys.argv:
    todo = list(new)
    while todo:
        f = todo.pop()
        for g in rev[f]:
            if g not in s and g not in new: new.add(g); todo.append(g)
only = None
if '--part' in sys.argv:
    only = sys.argv[sys.argv.index('--part') + 1]
    others = sorted(r for r in new if part_of(r) != only)
    if others:
        print('ERRORS IN OTHER PARTS\' FILES (your change broke them, or they were already broken):')
        for r in others: print('  ', part_of(r), r)
    new = {r for r in new if part_of(r) == only}
for rel in new: s[rel] = part_of(rel)
save_lists(s)
print('errors in', len(bad), 'files; newly pending', len(new), '; pending total', len(s), 'of', len(files))
