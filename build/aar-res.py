#!/usr/bin/env python3
"""Rewrites the res/values of unpacked AARs into the older form that Debian's aapt (v1) reads:
<id> becomes <item type="id">, each @macro/ reference takes the macro's value, an id that a
layout names before any file makes it is declared, an attribute named twice in one
declare-styleable is kept once, an android: attribute there loses its format, and android:
attributes that the framework-res.apk that aapt links against does not know are dropped.
Usage: aar-res.py AAR_DIR FRAMEWORK_ATTRS_FILE
After aapt: aar-res.py --r R_DIR AAR_DIR gives each R a styleable index S_android_A for an
android: attribute A dropped from S, equal to the index of S's own attribute A (the library code
reads it under that name; e.g. ColorStateListItem_android_lStar)."""
import glob, re, shutil, sys

if sys.argv[1] == '--r':
    dropped = [l.split() for l in open(sys.argv[3] + '/dropped-attrs.txt')]
    for path in glob.glob(sys.argv[2] + '/**/R.java', recursive=True):
        text = open(path, encoding='utf-8').read()
        add = ''
        for styleable, attr in dropped:
            own = re.search(r'public static final int %s_%s\s*=\s*(\d+);' % (styleable, attr), text)
            name = '%s_android_%s' % (styleable, attr)
            if own and name not in text and name not in add:
                add += '        public static final int %s = %s;\n' % (name, own.group(1))
        if add:
            text = re.sub(r'(public static final class styleable \{\n)', lambda m: m.group(1) + add, text, count=1)
            open(path, 'w', encoding='utf-8').write(text)
    sys.exit(0)

aar_dir = sys.argv[1]
known = set(open(sys.argv[2]).read().split())
dropped = set()

# folders for API levels past 29 name framework resources that the older framework-res lacks
for folder in glob.glob(aar_dir + '/*/res/*-v*'):
    level = re.search(r'-v(\d+)$', folder)
    if level and int(level.group(1)) > 29:
        shutil.rmtree(folder)

def fix_styleable(m):
    styleable = re.match(r'<declare-styleable name="([^"]+)"', m.group(0)).group(1)
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        a = re.search(r'<attr [^>]*name="([^"]+)"', line)
        if a:
            name = a.group(1)
            if name.startswith('android:') and name[8:] not in known:
                dropped.add((styleable, name[8:]))
                continue
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                line = re.sub(r' format="[^"]*"', '', line)
        out.append(line)
    return '\n'.join(out)

macros = {}
for path in glob.glob(aar_dir + '/*/res/values*/*.xml'):
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
        macros[name] = value.strip()

for lib in glob.glob(aar_dir + '/*/res'):
    ids = set()
    for path in glob.glob(lib + '/*/*.xml'):
        text = open(path, encoding='utf-8').read()
        ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', text))
        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
    if ids:
        with open(lib + '/values/aar-ids.xml', 'w', encoding='utf-8') as f:
            f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')

for path in glob.glob(aar_dir + '/*/res/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<macro [^>]*>.*?</macro>', '', new, flags=re.S)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'<declare-styleable [^>]*>.*?</declare-styleable>', fix_styleable, new, flags=re.S)
    new = re.sub(r'\s*<item name="android:([A-Za-z]+)"[^>]*>[^<]*</item>',
                 lambda m: m.group(0) if m.group(1) in known else '', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)

with open(aar_dir + '/dropped-attrs.txt', 'w') as f:
    f.write(''.join('%s %s\n' % d for d in sorted(dropped)))
