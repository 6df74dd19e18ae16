#!/usr/bin/env python3
"""Rewrites copies of the AARs' res/ folders so that Debian's aapt v1 (API 29 framework) compiles them.

Usage: fix-res.py FRAMEWORK_DUMP IDS_XML APP_RES RES_DIR...
FRAMEWORK_DUMP is `aapt dump resources framework-res.apk`; IDS_XML receives every @id that the
folders and the app's own APP_RES (only read) refer to. Each RES_DIR is rewritten in place.
"""
import os
import re
import sys

dump, ids_out, app_res, dirs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]

public = {}
for line in open(dump, encoding='utf-8', errors='replace'):
    m = re.search(r'spec resource 0x01\w+ android:(\w+)/([\w.]+): flags=0x40000000', line)
    if m:
        public.setdefault(m.group(1), set()).add(m.group(2))
attrs = public.get('attr', set())
colors = public.get('color', set())

MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
ID_REF = re.compile(r'@\+?id/([\w.]+)')
ANDROID_ATTR_IN_XML = re.compile(r'\s+android:(\w+)="[^"]*"')
STYLE_ITEM = re.compile(r'\s*<item\s+name="android:(\w+)"[^>]*?(/>|>.*?</item>)', re.S)
ids = set()
macros = {}
files = []
for d in dirs:
    for root, _, names in os.walk(d):
        for n in names:
            if n.endswith('.xml'):
                files.append(os.path.join(root, n))
for f in files:
    if '/values' in f:
        for name, value in MACRO.findall(open(f, encoding='utf-8').read()):
            macros[name] = value.strip()


def fix_values(text):
    text = MACRO.sub('', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([\d.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body = m.group(0)
        body = re.sub(r'<attr\b[^>]*name="android:\w+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), body)

        def unknown(a):
            name = a.group(1)
            return a.group(0) if name in attrs else '<attr name="android_%s" format="float"/>' % name
        return re.sub(r'<attr\s+name="android:(\w+)"\s*/>', unknown, body)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    text = STYLE_ITEM.sub(lambda m: m.group(0) if m.group(1) in attrs else '', text)
    return text


for f in files:
    text = open(f, encoding='utf-8').read()
    orig = text
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'@android:color/(system_\w+)',
                  lambda m: m.group(0) if m.group(1) in colors else '#FF808080', text)
    if '/values' in f:
        text = fix_values(text)
    else:
        text = ANDROID_ATTR_IN_XML.sub(
            lambda m: m.group(0) if m.group(1) in attrs else '', text)
    ids.update(ID_REF.findall(text))
    if text != orig:
        open(f, 'w', encoding='utf-8').write(text)

for root, _, names in os.walk(app_res):
    for n in names:
        if n.endswith('.xml'):
            ids.update(ID_REF.findall(open(os.path.join(root, n), encoding='utf-8').read()))

with open(ids_out, 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
