#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ (and the
pull-to-refresh library's res/, once unpacked by the build) defines to its value
in the committed R.java, so that aapt gives the packaged resources those ids.
Every R.id is declared and pinned. Run it after adding resources."""
import glob, os, re
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/renbevex/licaiwu/R.java')
RES_DIRS = [os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'target/pulltorefresh/res')]
OUT = os.path.join(ROOT, 'src/main/res/values/public.xml')

ids, cls = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and cls != 'styleable':
        ids.setdefault(cls, {})[m.group(1)] = int(m.group(2))

defined = {t: set() for t in ids}
defined['id'] = set(ids.get('id', {}))
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'attr': 'attr', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}
for res in RES_DIRS:
    for path in glob.glob(os.path.join(res, '*', '*')):
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        name = os.path.basename(path).split('.')[0]
        if folder != 'values':
            defined.setdefault(folder, set()).add(name)
            if path.endswith('.xml'):
                for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    defined['id'].add(m.group(1))
            continue
        if os.path.abspath(path) == OUT:
            continue
        for el in ET.parse(path).getroot().iter():
            typ = VALUE_TAGS.get(el.tag)
            if el.tag == 'item' and el.get('type'):
                typ = el.get('type')
            if typ and el.get('name'):
                defined.setdefault(typ, set()).add(el.get('name').replace('.', '_').replace(':', '_'))

out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/pin_resources.py from R.java: do not edit. -->', '<resources>']
for name in sorted(ids.get('id', {})):
    out.append('    <item type="id" name="%s"/>' % name)
for typ in sorted(ids):
    for name, value in sorted(ids[typ].items()):
        if name in defined.get(typ, ()):
            out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, value))
out.append('</resources>')
open(OUT, 'w', encoding='utf-8').write('\n'.join(out) + '\n')
