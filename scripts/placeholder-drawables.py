#!/usr/bin/env python3
"""Writes a plain placeholder PNG (one solid square, colour from its name) for
each drawable the code or layouts name and src/main/res/drawable lacks."""
import glob, hashlib, os, re, struct, zlib

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(base, 'src/main/res')
names = set()
for path in glob.glob(base + '/src/main/java/**/*.java', recursive=True) + \
        glob.glob(res + '/**/*.xml', recursive=True) + [base + '/src/main/AndroidManifest.xml']:
    text = open(path, encoding='utf-8', errors='replace').read()
    names |= set(re.findall(r'\bR\.drawable\.(\w+)', text)) | set(re.findall(r'@drawable/(\w+)', text))
have = {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(res + '/drawable*/*')}


def png(path, rgb, size=24):
    row = b'\0' + bytes(rgb) * size
    raw = row * size
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as fh:
        fh.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                 + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


os.makedirs(res + '/drawable', exist_ok=True)
for name in sorted(names - have):
    h = hashlib.md5(name.encode()).digest()
    rgb = [40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160]
    if 'white' in name:  # art the code lays text on
        rgb = [235 + h[0] % 20, 235 + h[1] % 20, 235 + h[2] % 20]
    png(os.path.join(res, 'drawable', name + '.png'), rgb)
    print(name)
