#!/usr/bin/env python3
"""Writes a plain first-draft layout for each R.layout the code names and
src/main/res/layout lacks: a vertical LinearLayout holding the views that the
code looks up in it (by the variable that holds the inflated view), each of the
type it is cast to. Ids the code names but no layout holds go to values/ids.xml."""
import collections, glob, os, re

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(base, 'src/main/res')
ABSTRACT = {'ViewGroup': 'FrameLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView',
            'CompoundButton': 'CheckBox', 'AbsListView.LayoutParams': 'View'}
SCROLLERS = {'ListView', 'GridView', 'ScrollView', 'WebView', 'ExpandableListView'}

layouts = collections.defaultdict(dict)   # layout -> {id: tag}
all_ids = set()
for path in sorted(glob.glob(base + '/src/main/java/**/*.java', recursive=True)):
    if re.search(r'MainActivity\.\d\.java$', path):
        continue
    src = open(path, encoding='utf-8', errors='replace').read()
    all_ids |= set(re.findall(r'\bR\.id\.(\w+)', src))
    imports = dict((m.group(2), m.group(1) + m.group(2))
                   for m in re.finditer(r'import\s+([\w.]+\.)(\w+);', src))
    pkg = (re.search(r'package\s+([\w.]+);', src) or [None, ''])[1]
    types = {}
    for m in re.finditer(r'([A-Z][\w.]*)(?:<[^>]*>)?\s+(\w+)\s*[;=,)]', src):
        types.setdefault(m.group(2), m.group(1))
    refs = [(m.start(), m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)', src)]
    for _, name in refs:
        layouts[name]
    if not refs:
        continue
    main = next((n for p, n in refs if 'setContentView(R.layout.' + n in src), None) or refs[0][1]
    owners = [(m.start(), m.group(1), m.group(2))
              for m in re.finditer(r'(\w+)\s*=\s*[^;=]*?inflate\([^;]*?R\.layout\.(\w+)', src)]
    for m in re.finditer(r'(?:(\w+)\s*=\s*)?(?:\(\s*([\w.]+)\s*\)\s*)?\(?\s*(?:(\w+)\.)?findViewById\(\s*R\.id\.(\w+)\s*\)', src):
        target, cast, qual, vid = m.groups()
        layout = main
        if qual and qual not in ('this', 'getActivity()'):
            before = [o for o in owners if o[1] == qual and o[0] < m.start()]
            if before:
                layout = before[-1][2]
            else:
                near = [n for p, n in refs if p < m.start()]
                layout = near[-1] if near else main
        t = cast or (types.get(target) if target else None) or 'View'
        if not t[0].isupper() or t in ('T', 'E'):
            t = 'View'
        t = ABSTRACT.get(t, t)
        simple = t.split('.')[-1]
        if '.' in t and not t.startswith(('android.', 'com.', 'cn.', 'org.')):
            t = simple
        if t in imports:
            full = imports[t]
            t = simple if full.startswith(('android.widget.', 'android.view.', 'android.webkit.')) else full
        elif not hasattr(__builtins__, t) and os.path.exists(os.path.join(os.path.dirname(path), t + '.java')):
            t = pkg + '.' + t
        layouts[layout].setdefault(vid, t)

os.makedirs(res + '/layout', exist_ok=True)
have = {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(res + '/layout/*.xml')}
for name, views in sorted(layouts.items()):
    if name in have:
        continue
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
             '    android:layout_width="match_parent"', '    android:layout_height="match_parent"',
             '    android:orientation="vertical">']
    for vid, tag in views.items():
        simple = tag.split('.')[-1]
        grow = simple in SCROLLERS or simple.endswith(('ListView', 'RecyclerView', 'ViewPager', 'ScrollView', 'Webview', 'WebView'))
        h = '0dp" android:layout_weight="1' if grow else 'wrap_content'
        lines.append('    <%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s" />'
                     % (tag, vid, 'match_parent' if grow else 'wrap_content', h))
    lines.append('</LinearLayout>')
    open(os.path.join(res, 'layout', name + '.xml'), 'w').write('\n'.join(lines) + '\n')

declared = set()
for p in glob.glob(res + '/layout/*.xml'):
    declared |= set(re.findall(r'@\+id/(\w+)', open(p, encoding='utf-8').read()))
with open(os.path.join(res, 'values', 'ids.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for vid in sorted(all_ids - declared):
        fh.write('    <item name="%s" type="id" />\n' % vid)
    fh.write('</resources>\n')
