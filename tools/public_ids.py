#!/usr/bin/env python3
"""Writes <out>/values/public.xml: every resource under src/main/res keeps the number that the
hand-kept R.java gives it (aapt honours <public>); ids also get an <item type="id"/>."""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
out = sys.argv[1]
rjava = open(os.path.join(top, "src/main/java/com/velrelix/grade/tea/R.java"), encoding="utf-8").read()

ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n   \}", rjava, re.S):
    for name, value in re.findall(r"int (\w+) = (-?\d+);", block.group(2)):
        ids[(block.group(1), name)] = int(value)

found = set()
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for f in os.listdir(os.path.join(res, folder)):
        if not f.endswith(".xml"):
            found.add((kind, f.split(".")[0]))
            continue
        text = open(os.path.join(res, folder, f), encoding="utf-8").read()
        found.update(("id", n) for n in re.findall(r"@\+id/(\w+)", text))
        if kind != "values":
            found.add((kind, f.split(".")[0]))
            continue
        for tag, name in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
            if tag in ("string", "color", "dimen", "style", "bool", "integer", "attr"):
                found.add((tag, name.replace(".", "_")))
            elif tag.endswith("array"):
                found.add(("array", name))
        found.update((t, n) for n, t in re.findall(r"<item\s+name=\"(\w+)\"\s+type=\"(\w+)\"", text))
        found.update((t, n) for t, n in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(found):
    if (kind, name) in ids:
        if kind == "id":
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
lines.append("</resources>")
os.makedirs(os.path.join(out, "values"), exist_ok=True)
open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
