package unnamed;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class BlacklistSelector {
    public final Random random;
    public final Map<String, Long> blockedKeys;
    public final Map<Integer, Long> blockedIds;
    public final Map<List<Pair<String, Integer>>, Candidate> selectionCache = new HashMap();
    public BlacklistSelector() {
        this(new Random());
    }

    public BlacklistSelector(Random random) {
        this.random = random;
        this.blockedKeys = new HashMap<>();
        this.blockedIds = new HashMap<>();
    }

    public static <T> void recordExpiry(T mapKey, long expiry, Map<T, Long> outputBlocklist) {
        long expiryTimeMs =
                !outputBlocklist.containsKey(mapKey)
                        ? expiry
                        : Math.max(expiry, NullChecks.checkNotNull(outputBlocklist.get(mapKey)));
        outputBlocklist.put(mapKey, expiryTimeMs);
    }

    /**
     * Orders candidates by priority, then by key.
     */
    public static int compareCandidates(Candidate a, Candidate b) {

        int bitrateOrder = Integer.compare(a.priority, b.priority);

        if (bitrateOrder == 0) {
            // Break ties by key.
            return a.key.compareTo(b.key);
        }
        return bitrateOrder;
    }

    /**
     * Returns the number of distinct priorities in the given candidates. Candidates might
     * be unsorted.
     */
    public static int countDistinctIds(List<Candidate> candidates) {
        Set<Integer> validBitrates = new HashSet<>();
        for (int i = 0; i < candidates.size(); i++) {
            validBitrates.add(candidates.get(i).priority);
        }
        return validBitrates.size();
    }

    public static <T> void removeExpired(long nowMs, Map<T, Long> blocklist) {
        // Find all expired keys.
        List<T> toRemove = new ArrayList<>();
        for (Map.Entry<T, Long> entry : blocklist.entrySet()) {
            if (entry.getValue() <= nowMs) {
                toRemove.add(entry.getKey());
            }
        }

        // Remove the expired keys after iterating, so the map is not changed during iteration.
        for (int i = 0; i < toRemove.size(); i++) {
            blocklist.remove(toRemove.get(i));
        }
    }

    /** Returns all candidates which are not blocked. */
    public final List<Candidate> filterBlocked(List<Candidate> choices) {
        long nowMs = SystemClock.elapsedRealtime();
        removeExpired(nowMs, blockedKeys);
        removeExpired(nowMs, blockedIds);

        List<Candidate> filteredCandidates = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) {
            Candidate result = choices.get(i);
            if (!blockedKeys.containsKey(result.key) && !blockedIds.containsKey(result.priority)) {
                filteredCandidates.add(result);
            }
        }
        return filteredCandidates;
    }

    public void block(Candidate previouslySelection, long duration) {
        long expiry = SystemClock.elapsedRealtime() + duration;
        recordExpiry(previouslySelection.key, expiry, blockedKeys);
        if (previouslySelection.priority != Integer.MIN_VALUE) {
            recordExpiry(previouslySelection.priority, expiry, blockedIds);
        }
    }

    /** Returns the number of distinct priorities among the candidates that are not blocked. */
    public int countAvailableIds(List<Candidate> choices) {
        return countDistinctIds(filterBlocked(choices));
    }

    public void reset() {
        blockedKeys.clear();
        blockedIds.clear();
        selectionCache.clear();
    }

    /** Returns a selection from the given candidates that are not blocked. */

    public Candidate select(List<Candidate> choices) {
        // With fewer than two candidates left there is nothing to choose from.
        List<Candidate> filteredCandidates = filterBlocked(choices);
        if (filteredCandidates.size() < 2) {
            return SetUtils.getFirst(filteredCandidates, null);
        }

        // Sort by priority, then by key.
        Collections.sort(filteredCandidates, (a, b) -> compareCandidates(a, b));

        // Keys and weights of the candidates that share the lowest priority.
        List<Pair<String, Integer>> filteredKeys = new ArrayList<>();

        int maxid = filteredCandidates.get(0).priority;
        int i = 0;
        while (i < filteredCandidates.size()) {
            Candidate candidate = filteredCandidates.get(i);

            if (maxid == candidate.priority){
                filteredKeys.add(Pair.create(candidate.key, candidate.weight));
                i++;
                continue;
            }
            if (filteredKeys.size() == 1) {
                // Special-case: only one candidate has the lowest priority.
                return filteredCandidates.get(0);
            }
            break;
        }

        Candidate selection = selectionCache.get(filteredKeys);
        if (selection == null) {
            selection = pickWeighted(filteredCandidates.subList(0, filteredKeys.size()));
            selectionCache.put(filteredKeys, selection);
        }
        return selection;
    }

    public final Candidate pickWeighted(List<Candidate> candidates) {
        int totalWeight = 0;

        for (int i = 0; i < candidates.size(); i++) {
            totalWeight += candidates.get(i).weight;
        }
        int randomPoint = random.nextInt(totalWeight);

        int progressSum = 0;
        for (int i = 0; i < candidates.size(); i++) {
            Candidate candidate = candidates.get(i);
            progressSum += candidate.weight;
            if (randomPoint < progressSum) {
                return candidate;
            }
        }

        return SetUtils.getLast(candidates);
    }
}
