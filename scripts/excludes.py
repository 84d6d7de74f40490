#!/usr/bin/env python3
"""Rewrites pom.xml's compiler <excludes> with the given src/main/java files (paths relative to src/main/java),
read one a line from stdin."""
import re, sys
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % l.strip() for l in sys.stdin if l.strip())
pom = re.sub(r'(<excludes>\n)(.*?)(<!--EXCLUDES-->)', lambda m: m.group(1) + lines + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
