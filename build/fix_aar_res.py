#!/usr/bin/env python3
"""Rewrites the res/ folder of each unpacked AAR (target/aar-x/NAME/res) into res-fixed/, in a
form that Debian's aapt (API 29 framework) accepts, and writes the AAR's package name beside it.

Usage: fix_aar_res.py AAR_DIR FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

ANDROID_NS = 'http://schemas.android.com/apk/res/android'
A = '{%s}' % ANDROID_NS
for prefix, uri in (('android', ANDROID_NS), ('app', 'http://schemas.android.com/apk/res-auto'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('aapt', 'http://schemas.android.com/aapt')):
    ET.register_namespace(prefix, uri)

ANY_FORMAT = 'reference|string|integer|float|boolean|color|dimension|fraction'
REF = re.compile(r'[@?](?:\*)?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)')


def framework_public(apk):
    out = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True).stdout
    public = set()
    for m in re.finditer(r'spec resource 0x\w+ android:(\w+)/([\w.]+): flags=0x4', out):
        public.add((m.group(1), m.group(2)))
    return public


def version_too_new(folder):
    return any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) > 29 for q in folder.split('-')[1:])


class Fixer:
    def __init__(self, public):
        self.public = public

    def ref_ok(self, value):
        """False when value names an android: resource that API 29 does not make public."""
        for m in REF.finditer(value or ''):
            kind = m.group(1) or 'attr'
            if (kind, m.group(2)) not in self.public:
                return False
        return True

    def attr_ok(self, name):
        return not name.startswith('android:') or ('attr', name[8:]) in self.public

    def fix_values(self, root, macros):
        for child in list(root):
            tag = child.tag
            if tag == 'macro':
                macros[child.get('name')] = (child.text or '').strip()
                root.remove(child)
                continue
            if tag in ('overlayable', 'public', 'staging-public-group', 'staging-public-group-final'):
                root.remove(child)
                continue
            if tag == 'id':
                child.tag = 'item'
                child.set('type', 'id')
            if tag == 'dimen' and '%' in (child.text or ''):
                child.tag = 'item'
                child.set('type', 'dimen')
                child.set('format', 'fraction')
            if tag == 'declare-styleable':
                seen = set()
                for attr in list(child):
                    name = attr.get('name') or ''
                    if name in seen:
                        child.remove(attr)
                        continue
                    seen.add(name)
                    if name.startswith('android:'):
                        attr.attrib.pop('format', None)
                    if not self.attr_ok(name):
                        attr.set('name', 'android_' + name[8:])
                        attr.set('format', ANY_FORMAT)
                        for sub in list(attr):
                            attr.remove(sub)
                continue
            if tag == 'style':
                if not self.ref_ok(child.get('parent')):
                    root.remove(child)
                    continue
                for item in list(child):
                    if not self.attr_ok(item.get('name', '')) or not self.ref_ok(item.text):
                        child.remove(item)
                continue
            if not self.ref_ok(''.join(child.itertext())) or not self.ref_ok(child.get('parent')):
                root.remove(child)
                continue
            for item in list(child):
                if not self.ref_ok(''.join(item.itertext())):
                    child.remove(item)

    def fix_other(self, root):
        for el in root.iter():
            for key in list(el.attrib):
                value = el.attrib[key]
                if key.startswith(A) and ('attr', key[len(A):]) not in self.public:
                    del el.attrib[key]
                elif not self.ref_ok(value):
                    del el.attrib[key]
                elif value.startswith('@id/'):
                    el.attrib[key] = '@+id/' + value[4:]


def fix_aar(aar_dir, fixer):
    manifest = os.path.join(aar_dir, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        package = ET.parse(manifest).getroot().get('package')
        with open(os.path.join(aar_dir, 'package'), 'w') as f:
            f.write(package)
    res = os.path.join(aar_dir, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        return
    out = os.path.join(aar_dir, 'res-fixed')
    shutil.rmtree(out, ignore_errors=True)
    macros = {}
    written = []
    strings_default, strings_translated = set(), {}
    for folder in sorted(os.listdir(res)):
        if version_too_new(folder):
            continue
        os.makedirs(os.path.join(out, folder), exist_ok=True)
        for fname in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, fname)
            dst = os.path.join(out, folder, fname)
            if not fname.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            tree = ET.parse(src)
            root = tree.getroot()
            if folder.split('-')[0] == 'values':
                fixer.fix_values(root, macros)
                for s in root:
                    if s.tag == 'string':
                        if folder == 'values':
                            strings_default.add(s.get('name'))
                        else:
                            strings_translated.setdefault(s.get('name'), s)
            else:
                fixer.fix_other(root)
            tree.write(dst, encoding='utf-8', xml_declaration=True)
            written.append(dst)
    missing = [s for n, s in strings_translated.items() if n not in strings_default]
    if missing:
        os.makedirs(os.path.join(out, 'values'), exist_ok=True)
        root = ET.Element('resources')
        root.extend(missing)
        path = os.path.join(out, 'values', 'default_strings_added.xml')
        ET.ElementTree(root).write(path, encoding='utf-8', xml_declaration=True)
    if macros:
        pattern = re.compile(r'@macro/([\w.]+)')
        for path in written:
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = pattern.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


def main():
    aar_root, apk = sys.argv[1], sys.argv[2]
    fixer = Fixer(framework_public(apk))
    for name in sorted(os.listdir(aar_root)):
        fix_aar(os.path.join(aar_root, name), fixer)


if __name__ == '__main__':
    main()
