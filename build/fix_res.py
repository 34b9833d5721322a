"""Rewrites an AAR's compiled resources (made for aapt2) into the forms Debian's aapt (aapt1) reads:
<id name=".."/> becomes <item type="id" name=".."/>, an attr named twice in one declare-styleable
is kept once, a framework attr in a declare-styleable loses its format, and a layout's @id/
reference to an id declared further down becomes @+id/."""
import re, sys, pathlib

for path in sys.argv[1:]:
    p = pathlib.Path(path)
    s = p.read_text(encoding='utf-8')
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)

    def dedupe(m):
        seen, out = set(), []
        for part in re.split(r'(<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>)', m.group(2), flags=re.S):
            n = re.match(r'<attr\b[^>]*name="([^"]+)"', part)
            if n:
                if n.group(1) in seen:
                    continue
                seen.add(n.group(1))
            out.append(part)
        return m.group(1) + ''.join(out) + m.group(3)

    t = re.sub(r'(<attr\b[^>]*?name="android:[^"]+")[^>]*?(/?>)', lambda m: re.sub(r'\sformat="[^"]*"', '', m.group(1)) + m.group(2), t)
    if '/layout' in str(p.parent):
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', dedupe, t, flags=re.S)
    if t != s:
        p.write_text(t, encoding='utf-8')
