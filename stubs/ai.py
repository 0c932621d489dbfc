"""Stand-in for the AI providers the app calls (imported by internet.py), used by the tests and the start only.

- https://openrouter.ai/api/v1/chat/completions and https://integrate.api.nvidia.com/v1/chat/completions
  (OpenAI chat format) and https://generativelanguage.googleapis.com/v1beta/models/<model>:generateContent
  (Gemini format). Every answer is computed from the request:
  - a stream review (the prompt names a "Target Channel" and its candidate): a JSON verdict decided from what
    the prompt says of the candidate (title, address, probe metrics, EPG);
  - an agent turn (the request carries tools): the next tool call, taken from the conversation so far:
    search playlists, parse the found playlists, probe the matched streams, save the playable ones, then a
    final answer.
- As the providers do, an agent conversation whose tool calls are not each answered (every tool_call_id by a
  "tool" message; in Gemini, a model turn of N function calls by one user turn of N function responses) is refused
  with 400.
- Any API key is accepted and none is decoded. A key starting with "dead" stands for a provider that never
  answers: the status line is sent, then header lines trickle for longer than the app's 15 s circuit breaker
  and the connection is dropped, as a stalled provider would.
"""
import json
import re
import sys
import time

STALL_SECONDS = 17
LOOP_WORDS = ("promo", "loop", "trailer", "demo", "test")


def norm(text):
    return re.sub(r"[^a-z0-9]", "", (text or "").lower())


def verdict(prompt):
    """The review of one candidate stream, from the lines of the prompt."""
    fields = dict(re.findall(r"^([A-Za-z ]+): (.*)$", prompt, re.M))
    url, title, metrics = fields.get("Candidate Stream URL", ""), fields.get("Raw Playlist Title", ""), fields.get("Probe Metrics", "")
    # A crawl may ask for several keywords at once ("vtv5, htv"): the one the candidate names is the target.
    targets = [t.strip() for t in re.split(r"[,;|]+", fields.get("Target Channel", "")) if t.strip()] or [""]
    target = next((t for t in targets if norm(t) in norm(title) or norm(t) in norm(url)), targets[0])
    size = re.search(r"Resolution=(\d+)x(\d+)", metrics)
    height = int(size.group(2)) if size else 0
    latency = re.search(r"Latency=(\d+)ms", metrics)
    video = re.search(r"VideoCodec=([^,]*)", metrics)
    in_title, in_url = norm(target) in norm(title), norm(target) in norm(url)
    named = re.search(r"vtv\s*-?\s*(\d+)", title, re.I) or re.search(r"vtv-?(\d+)", url, re.I)
    identified = "VTV" + named.group(1) if named else title
    loop = any(word in (title + " " + url).lower() for word in LOOP_WORDS)
    valid = height > 0 and bool(video and video.group(1).strip()) and (in_title or in_url) \
        and (not named or norm(identified) == norm(target))
    confidence = 0.5 + 0.2 * in_title + 0.1 * in_url + (0.15 if height >= 1080 else 0.1 if height >= 720 else
                                                        0.05 if height >= 360 else 0)
    confidence += 0.05 * bool(latency and int(latency.group(1)) <= 1500) + 0.05 * ("Current Live EPG:" in prompt)
    confidence = round(min(confidence, 1.0) if valid else 0.2, 2)
    reasons = ["%s in the %s" % (target, where) for where, hit in (("title", in_title), ("address", in_url)) if hit]
    reasons.append("%dp picture" % height if height else "no picture")
    if loop:
        reasons.append("looks like a promo/loop")
    return {"is_valid_vtv": valid, "identified_channel": identified, "confidence": confidence,
            "is_loop_or_promo": loop, "rationale": ", ".join(reasons)}


def next_calls(first, last):
    """The agent's next tool calls, from its task (the first user text) and the tool results of its last turn:
    [(name, args)] or a final text."""
    query = (re.search(r"streams for '(.*?)'", first) or re.search(r"(.*)", first)).group(1)
    keywords = [k.strip() for k in re.split(r"[,;|]+", query) if k.strip()][:3] or [query]
    if not last:
        return [("tool_search_internet_playlists", {"query": query, "category": "general"})], None
    name = last[0][0]
    results = [r for n, r in last if n == name]
    if name == "tool_search_internet_playlists":
        playlists = [p["url"] for r in results for p in r.get("playlists", [])][:4]
        return [("tool_parse_and_filter_m3u", {"source_url": u, "target_channel": k})
                for u in playlists for k in keywords], None
    if name == "tool_parse_and_filter_m3u":
        seen, calls = set(), []
        for r in results:
            for s in r.get("matched_streams", []):
                if s["stream_url"] not in seen and len(calls) < 6:
                    seen.add(s["stream_url"])
                    calls.append(("tool_deep_probe_stream", {"stream_url": s["stream_url"], "target_channel": s["title"]}))
        return calls, None if calls else "No playlist lists a stream for '%s'." % query
    if name == "tool_deep_probe_stream":
        live = [r for r in results if r.get("is_playable")]
        if not live:
            return [], "None of the matched streams for '%s' plays." % query
        streams = [{"channel_name": r["target_channel"], "stream_url": r["stream_url"], "resolution": r["resolution"],
                    "confidence": 0.9 if r.get("latency_ms", 9999) <= 1500 else 0.75} for r in live]
        return [("tool_save_to_30day_vault", {"category": "CUSTOM", "streams": streams})], None
    saved = sum(r.get("saved_count", 0) for r in results)
    return [], "Saved %d verified live stream(s) for '%s' to the 30-day vault." % (saved, query)


def parse_result(text):
    try:
        value = json.loads(text) if isinstance(text, str) else text
        return value if isinstance(value, dict) else {"result": value}
    except ValueError:
        return {"result": text}


def chat(request, match):
    body = json.loads(request.body or b"{}")
    messages = body.get("messages", [])
    if not body.get("tools"):
        prompt = "\n".join(m.get("content") or "" for m in messages if m.get("role") == "user")
        content = json.dumps(verdict(prompt))
        return answer(body, {"role": "assistant", "content": content}, "stop")
    if unanswered_chat(messages):
        return refused("An assistant message with 'tool_calls' must be followed by tool messages responding to each 'tool_call_id'.")
    first = next((m.get("content") or "" for m in messages if m.get("role") == "user"), "")
    last = []
    for m in reversed(messages):
        if m.get("role") != "tool":
            break
        last.insert(0, (m.get("name", ""), parse_result(m.get("content"))))
    calls, text = next_calls(first, last)
    if not calls:
        return answer(body, {"role": "assistant", "content": text}, "stop")
    turn = len([m for m in messages if m.get("role") == "assistant"])
    tool_calls = [{"id": "call_%d_%d" % (turn, i), "type": "function",
                   "function": {"name": n, "arguments": json.dumps(a)}} for i, (n, a) in enumerate(calls)]
    thought = "Step %d: calling %s." % (turn + 1, calls[0][0])
    return answer(body, {"role": "assistant", "content": thought, "tool_calls": tool_calls}, "tool_calls")


def refused(message):
    return 400, "application/json", json.dumps({"error": {"code": 400, "message": message, "status": "INVALID_ARGUMENT"}})


def unanswered_chat(messages):
    """True when an assistant turn's tool calls are not all answered by the tool messages that follow it."""
    for i, m in enumerate(messages):
        if m.get("role") == "assistant" and m.get("tool_calls"):
            answered = set()
            for later in messages[i + 1:]:
                if later.get("role") != "tool":
                    break
                answered.add(later.get("tool_call_id"))
            if any(call.get("id") not in answered for call in m["tool_calls"]):
                return True
    return False


def unanswered_gemini(contents):
    """True when a model turn's function calls are not answered by one user turn with as many responses."""
    for i, content in enumerate(contents):
        calls = [p for p in content.get("parts", []) if "functionCall" in p]
        if calls:
            reply = contents[i + 1].get("parts", []) if i + 1 < len(contents) else []
            if len([p for p in reply if "functionResponse" in p]) != len(calls):
                return True
    return False


def answer(body, message, finish):
    return 200, "application/json", json.dumps({
        "id": "chatcmpl-standin-%d" % int(time.time() * 1000), "object": "chat.completion", "created": int(time.time()),
        "model": body.get("model", ""), "choices": [{"index": 0, "message": message, "finish_reason": finish}]})


def gemini(request, match):
    body = json.loads(request.body or b"{}")
    contents = body.get("contents", [])
    first = contents[0]["parts"][0].get("text", "") if contents else ""
    if not body.get("tools"):
        parts = [{"text": json.dumps(verdict(first))}]
    elif unanswered_gemini(contents):
        return refused("The number of function response parts must equal the number of function call parts of the function call turn.")
    else:
        last = []
        for content in reversed(contents):
            responses = [p["functionResponse"] for p in content.get("parts", []) if "functionResponse" in p]
            if not responses:
                break
            last[:0] = [(r.get("name", ""), parse_result(r.get("response"))) for r in responses]
        calls, text = next_calls(first, last)
        parts = [{"functionCall": {"name": n, "args": a}} for n, a in calls] or [{"text": text}]
    return 200, "application/json", json.dumps({"candidates": [{"content": {"role": "model", "parts": parts},
                                                                "finishReason": "STOP"}],
                                                "modelVersion": match.group("model")})


def stalled(handler):
    """A provider that never answers when the key says so: keeps the request open past the breaker, then drops it."""
    def route(request, match):
        key = request.headers.get("Authorization", "").replace("Bearer ", "") or request.headers.get("x-goog-api-key", "")
        if not key.startswith("dead"):
            return handler(request, match)
        try:
            request.wfile.write(b"HTTP/1.1 200 OK\r\n")
            for _ in range(STALL_SECONDS):
                time.sleep(1)
                request.wfile.write(b"X-Wait: 1\r\n")
                request.wfile.flush()
        except OSError:
            pass
        raise sys.modules["__main__"].Drop()
    return route


def register(route):
    route("openrouter.ai", r"/api/v1/chat/completions", "POST")(stalled(chat))
    route("integrate.api.nvidia.com", r"/v1/chat/completions", "POST")(stalled(chat))
    route("generativelanguage.googleapis.com", r"/v1beta/models/(?P<model>[^/:]+):generateContent", "POST")(stalled(gemini))
