#!/usr/bin/env bash
# Compiles the whole tree, ignoring build/excluded-sources.txt, and prints the errors grouped by missing name and
# by file (full lists under target/wt/report/). Runs one at a time; see build/left-out.py.
exec python3 "$(dirname "$0")/left-out.py" whole
