package apps.mscandb;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Range;
import com.google.common.collect.TreeRangeSet;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngine;
import ixvevo.ms.msms.dbengines.DbEngineCandidate;
import ixvevo.ms.msms.dbengines.DbEngineCandidatesSet;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.DbEngineTools;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

/**
 * Search engine that digests each protein in silico, matches peptide masses against query
 * precursor windows, keeps the best-scoring candidates per query and writes results for each input
 * file in turn. It can optionally run a reduced first pass to pick the proteins for a full second
 * pass.
 */
public class MScanDb4 extends DbEngine
{
    public static final String MSCANDB_CONFIG_DIR = "config";

    public static final String MSCANDB_CONFIG_FILE = "mscandb.xml";

    //wewnetrzne zmienne
    private ConcurrentHashMap<MsMsQuery,DbEngineCandidatesSet> mCandidatesMap = null;
    /**
     * This iterator persists between nextProtein calls within one pass.
     */
    private Iterator<Protein> mProteinIterator = null;

    private List<String> mFilenames = null;
    private File mConfigFile = null;


    //konstruktor
    public MScanDb4(List<String> filenames, DbEngineSearchConfig config, File configFile)
    {
        super();

        //ustaw konfiguracje aplikacji
        mConfig = config;
        // A null config makes initialize() build one from this file, or from the default path when
        // the file is null too.
        mConfigFile = configFile;

        mFilenames = filenames;
    }

    //zwraca nazwe aplikacji
    @Override
    public String getAppName()
    {
        return MScanDbVer.APP_NAME;
    }

    //zwraca wersje aplikacji
    @Override
    public String getAppVersion()
    {
        return MScanDbVer.APP_VERSION + " (build " + MScanDbVer.APP_BUILD + ", " + MScanDbVer.APP_DATE + ")";
    }


    //glowna metoda wykonawcza
    @Override
    public void start()
    {
        // Any MScanException ends the whole run, including input files not yet processed.
        try
        {
            //sprawdz konfiguracje
            initialize();

            //wypisz parametry aplikacji
            notifyUpdated(mConfig + "\n");

            //wczytaj biblioteke
            readProteins();

            //iteruj po wszystkich plikach do przetworzenia
            long time;
            // Proteins are read once and shared by all input files. Each file gets its own output
            // file, named by replacing the input's extension with "out".
            for(String filename : mFilenames)
            {
                //reset szukania
                resetSearch();

                //zapamietaj czas
                time = System.currentTimeMillis();

                //ustaw plik wejsciowy i wyjsciowy
                mConfig.setInputFilename(filename);
                mConfig.setOutputFilename(MScanSystemTools.replaceExtension(filename, "out"));

                //czytaj spektra
                readSpectra();

                //filtruj zbior
                filterQueries();

                //szukanie dwuprzebiegowe
                if(mConfig.isTwoPassSearch())
                {
                    //wypisz informacje
                    notifyUpdated("\nPerforming first pass (number of proteins: " + mProteinList.size() + ")\n");

                    //podmien config
                    mSecondPassConfig = mConfig;
                    // The first pass works on a copy of the config with no variable PTMs, no
                    // missed cleavages, zero Bxz sequences and only the top-ranked assignment
                    // kept. The full config is held in mSecondPassConfig and put back after
                    // createSecondPassProteins, so the second pass searches only the proteins
                    // chosen there with the full settings.
                    mConfig = new DbEngineSearchConfig(mConfig);
                    mConfig.getDigestConfig().setVariablePTMs((PTM[])null);
                    mConfig.getDigestConfig().setMissedCleavages(0);
                    mConfig.getDigestConfig().setBxzSequences(InSilicoDigestConfig.BXZ_EXCLUDE);
                    mConfig.getWriterConfig().setMaxRank(1);

                    //wykonaj szukanie
                    performSearch();

                    //stworz liste bialek z ktorymi bedzie wykonywane szukanie
                    createSecondPassProteins();

                    //reset iteratora
                    mProteinIterator = null;

                    //podmien config
                    mConfig = mSecondPassConfig;

                    //wypisz informacje
                    notifyUpdated("\n\nPerforming second pass (number of proteins: " + mSecondPassProteins.size() + ")\n");
                }

                //wykonaj szukanie
                performSearch();

                //oblicz FDR
                computeQValues();

                //zapisz wyniki
                writeResults();

                //wypisz ogolne statystyki
                notifyUpdated("\nTotal number of generated peptides: " + mGeneratedPeptides + "\n");
                // These totals cover only the current file, since resetSearch zeroes the counters.
                notifyUpdated("Total number of scored peptides: " + mScoredPeptides + "\n");
                notifyUpdated("Total time: " + (System.currentTimeMillis() - time) + "\n");
                notifyUpdated("Done\n");

                //zakoncz
                notifyFinished();
            }
        }
        catch(MScanException e)
        {
            notifyError("\n" + e.getMessage());

            //tylko jesli aplikacja nie jest uruchomiona jako komponent
            if(!mConfig.isEmbedded())
            {
                //wypisz info
                if(mConfig.isVerbose())
                    System.out.println("\nQuitting search");

                // A standalone run exits with -1. An embedded run only reports the error through
                // notifyError and returns.
                System.exit(-1);
            }
        }
    }

    //inicjalizuje aplikacje
    @Override
    public void initialize() throws MScanException
    {
        //tylko jesli nie jest to embedded app
        if(mConfig == null)
        {
            //stworz podstawowa konfiguracje
            initDbEngine();

            //zaladuj domyslny plik konfiguracyjny
            if(mConfigFile == null)
                mConfigFile = new File(MScanDb.getDefConfigFilename(getClass()));

            //stworz konfiguracje aplikacji
            initDbEngineConfig(mConfigFile.getPath());
        }
    }

    //zwraca typ silnika
    @Override
    protected int getDbEngine()
    {
        return DbEngineScoring.DB_ENGINE_MSCANDB;
    }

    //score peptide
    @Override
    protected double computeScore(MsMsQuery query, AminoAcidSequence sequence, Object procSpectrum)
    {
        //statystyka
        mScoredPeptides.increment();

        //X!Tandem
        if(mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
            return XTandemScoring.computeScore((MsMsIntegerSpectrum)procSpectrum, sequence, query.getCharge());
        //MScanDb
        else
            return MScanDbScoring.computeScore((MsMsSpectrum)procSpectrum, sequence, query.getCharge(), mConfig.getScoringConfig());
    }

    //procesuj spectrum
    @Override
    protected Object preprocessSpectrum(MsMsQuery query)
    {
        MsMsSpectrum procSpectrum = new MsMsSpectrum(query.getSpectrum());

        //X!Tandem
        if(mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
            return XTandemScoring.processSpectrum(procSpectrum, query.getMass(), query.getCharge(), mConfig.getScoringConfig().getProcessingConfig());
        //MScanDb
        else
            return MScanDbScoring.processSpectrum(procSpectrum, mConfig.getScoringConfig().getProcessingConfig());
    }

    //zwraca kandydatow dla danego spektrum
    @Override
    protected DbEngineCandidatesSet getCandidates(MsMsQuery query)
    {
        //zwraca liste kandydatów dla zapytania
        return mCandidatesMap.get(query);
    }

    //usuwa kandydatow dla danego spektrum
    @Override
    protected void clearCandidates(MsMsQuery query)
    {
        mCandidatesMap.remove(query);
    }

    //zwraca nastepne bialko
    @Override
    protected Protein nextProtein()
    {
        //pobierane bialko
        Protein protein = null;

        //utworz iterator
        if(mProteinIterator == null)
            mProteinIterator = mProteinList.iterator();

        //zapytaj czy iterator zawiera jeszcze bialka
        while(mProteinIterator.hasNext())
        {
            //pobierz kolejne bialko
            protein = mProteinIterator.next();

            //zwroc bialko jesli nie jest to drugi przebieg lub
            //bialko nalezy do zbioru drugiego przebiegu
            if(((mSecondPassProteins == null) ||
                ((mSecondPassProteins != null) && mSecondPassProteins.contains(protein.getId()))))
            {
                // In the second pass, proteins whose id is not in mSecondPassProteins are skipped.
                // Otherwise every protein is returned in list order.
                return protein;
            }
        }

        // Null marks the end of the list. The iterator stays exhausted until it is set back to
        // null, which resetSearch and the two-pass step do before each new pass.
        return null;
    }



    //wykonaj szukanie
    private void performSearch()
    {
        //stworz query->candidates
        createCandidatesMap();

        //oceniaj kandydatow
        scoreQueries();
    }

    //reset szukania
    private void resetSearch()
    {
        // Counters and second-pass state are cleared per file. Leaving mSecondPassProteins set
        // would limit the next file to the previous file's protein subset.
        mGeneratedPeptides.set(0);
        mScoredPeptides.set(0);
        mSecondPassProteins = null;
        mProteinIterator = null;
    }


    //stwórz liste kandydatow
    private void createCandidatesMap()
    {
        // Each selected query (non-null, getNr() > 0) adds a closed interval of mass plus or minus
        // its absolute MMD. TreeRangeSet merges connected intervals. For example, masses 1000.000
        // and 1000.015 with an MMD of 0.01 give [999.99, 1000.01] and [1000.005, 1000.025], which
        // merge into [999.99, 1000.025]. One range can therefore hold several queries.
        TreeRangeSet<Double> rSet = null;
        Range<Double> range = null;

        //multimapa dla zapytan
        HashMultimap<Range<Double>,MsMsQuery> map = null;

        //candidates set
        DbEngineCandidatesSet candidatesSet = null;

        //inne
        MsMsQuery query = null;
        // Absolute tolerance computed from the configured parent MMD and its unit at this query's
        // mass.
        double mmd;

        Set<AminoAcidSequence> peptidesSet = null;
        Range<Double> r = null;

        //ustaw zakres do filtrowania
        mConfig.getDigestConfig().mMassRange = DbEngineTools.getQueriesMassRange(mQueries, mConfig);

        //
        //stworz ranges set
        //
        notifyUpdated("\nCreating ranges set... ");

        //zapamietaj czas
        long time = System.currentTimeMillis();

        //stworz range set
        rSet = TreeRangeSet.create();

        //dodaj liczby do range
        for(int i = 0; i < mQueries.length; i++)
        {
            //jesli zapytanie bylo wybrane
            if((mQueries[i] != null) && (mQueries[i].getNr() > 0))
            {
                //oblicz poczatek i koniec range
                mmd = MassTools.getAbsoluteMMD(mConfig.getParentMMD(), mConfig.getParentMMDUnit(), mQueries[i].getMass());

                //dodaj do kolekcji zakresow
                rSet.add(Range.closed(mQueries[i].getMass() - mmd, mQueries[i].getMass() + mmd));


                //procesuj spektrum
                mQueries[i].setSpectrum((MsMsSpectrum)preprocessSpectrum(mQueries[i]));
            }
        }

        //zapamietaj range set w configu
        if(mConfig.getDigestConfig().mUseRangeSet)
            mConfig.getDigestConfig().mRangeSet = rSet;

        //info koncowe
        notifyUpdated("(time: " + (System.currentTimeMillis() - time) + ")\n");
        // The range count can be lower than the number of selected queries because overlapping
        // windows are merged.
        notifyUpdated("Number of ranges: " + rSet.asRanges().size() + "\n");

        //
        //stworz multimape range->query
        //
        notifyUpdated("\nCreating range->query map... ");

        //zapamietaj czas
        time = System.currentTimeMillis();

        //stworz multimape
        map = HashMultimap.create();

        //dodaj zapytania do kolekcji
        for(int i = 0; i < mQueries.length; i++)
        {
            //jesli zapytanie bylo wybrane
            if((mQueries[i] != null) && (mQueries[i].getNr() > 0))
            {
                //znajdz odpowiedni range
                r = rSet.rangeContaining(mQueries[i].getMass());

                //wrzuc zapytanie do multi mapy
                map.put(r, mQueries[i]);
            }
        }

        //info koncowe
        notifyUpdated("(time: " + (System.currentTimeMillis() - time) + ")\n");
        // Keys are merged ranges and values are queries. Every selected query lands in exactly one
        // range, since its own mass lies inside its window.
        notifyUpdated("Number of range->query keys: " + map.keySet().size() + " ranges\n");
        notifyUpdated("Number of range->query values: " + map.values().size() + " queries\n");

        //
        //stworz mape query->set<candidates>
        //
        notifyUpdated("\nCreating query->candidates map... ");

        //zapamietaj czas
        time = System.currentTimeMillis();

        //stworz mape
        mCandidatesMap = new ConcurrentHashMap<MsMsQuery,DbEngineCandidatesSet>();

        Protein prot = null;
        int prots_cnt = 0;
        long prots_total = 0;
        long tot_prot_time = 0;
        long tot_time = System.currentTimeMillis();

        while((prot = nextProtein()) != null)
        {
            prots_cnt++;

            //wygeneruj peptydy
            if((peptidesSet = InSilicoDigest.digestSequence(prot.getSequence(), mConfig.getDigestConfig())) != null)
            {
                //dodaj statystyke
                mGeneratedPeptides.add(peptidesSet.size());

                //dla kazdego peptydu
                for(AminoAcidSequence sequence : peptidesSet)
                {
                    //warianty modyfikacji peptydu
                    List<AminoAcidSequence> variantsList = null;

                    //sprawdz czy peptyd miesci sie w ktoryms range
                    if((range = rSet.rangeContaining(sequence.getMonoMass())) != null)
                    {
                        //jesli peptyd jest modyfikowany i ma warianty to je wygeneruj
                        LinkedHashMap ptmTypesCount;
                        // Variants are generated only when single-variant PTM mode is on, the
                        // peptide carries variable modifications and PTMTools reports more than
                        // one placement.
                        if(mConfig.getDigestConfig().getSingleVariantVarPTM() && sequence.isModified(true) &&
                                PTMTools.hasModifiedVariants(sequence, ptmTypesCount = sequence.getPTMTypesCount(true)))
                        {
                            variantsList = PTMTools.createModifiedVariants(sequence, ptmTypesCount);
                        }

                        //dla kazdego zapytania zawartego w range
                        for(Iterator<MsMsQuery> iter = map.get(range).iterator(); iter.hasNext();)
                        {
                            //pobierz aktualne zapytanie
                            query = iter.next();

                            //sprawdz czy oba MMD sie zgadzaja
                            if(DbEngineTools.checkCandidateMMD(sequence, query, mConfig))
                            {
                                //poszukaj zapytania w mapie
                                candidatesSet = getCandidates(query);

                                //jesli nie istnieje
                                if(candidatesSet == null)
                                {
                                    //dodaj nowy set do mapy
                                    mCandidatesMap.put(query, (candidatesSet = new DbEngineCandidatesSet()));
                                }

                                //brak wariantow - oceniaj sam peptyd
                                if(variantsList == null)
                                {
                                    // Without variants, the digested peptide itself is the only
                                    // candidate scored.
                                    scoreCandidate(sequence, prot, query, candidatesSet);
                                }
                                else
                                {
                                    //jesli ktorys wariant jest juz kandydatem to tylko dodaj bialko
                                    boolean found = false;
                                    // If any variant is already a candidate for this query, the
                                    // protein is added to every existing variant and nothing is
                                    // rescored. Variants not yet present are then not scored for
                                    // this query.
                                    for(AminoAcidSequence variant : variantsList)
                                    {
                                        DbEngineCandidate candidate = candidatesSet.get(variant);
                                        if(candidate != null)
                                        {
                                            candidate.addProtein(prot);
                                            found = true;
                                        }
                                    }

                                    //inaczej oceniaj wszystkie warianty
                                    if(!found)
                                    {
                                        // Only when no variant was known yet is every variant
                                        // scored.
                                        for(int j = 0; j < variantsList.size(); j++)
                                            scoreCandidate(variantsList.get(j), prot, query, candidatesSet);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //wypisz czasy przetwarzania co 1000 bialek
            if(prots_cnt % 1000 == 0)
            {
                // A blank line is printed before the first progress line only.
                if(prots_total == 0)
                    System.out.println();

                // Every 1000 proteins, this prints the running total and the milliseconds spent on
                // the last block, then restarts the block counter and clock.
                prots_total += prots_cnt;
                tot_prot_time += System.currentTimeMillis() - tot_time;
                System.out.println("proteins: " + prots_total + " " + (System.currentTimeMillis() - tot_time));
                prots_cnt = 0;
                tot_time = System.currentTimeMillis();
            }
        }

        // Prints the average milliseconds per 1000 proteins. Only full 1000-protein blocks add to
        // tot_prot_time, but the divisor counts every protein. For example, 2500 proteins with
        // 4000 ms spent in two full blocks print 1600. With zero proteins, 0/0 gives NaN, which
        // Math.round turns into 0.
        long prots_all = prots_total + prots_cnt;
        System.out.println("proteins: " + prots_all + " " + Math.round(1000.0 * tot_prot_time / prots_all));

        //info koncowe
        notifyUpdated("(time: " + (System.currentTimeMillis() - time) + ")\n");
        notifyUpdated("Number of query->candidates keys: " + mCandidatesMap.keySet().size() + " queries\n");

        //
        // sprawdzenie ile jest unikalnych wartosci dla wszystkich map
        //
        int nr = 0;
        Set<DbEngineCandidate> cSet = null;
        // Unique candidates across all queries are collected only when the count_unique parameter
        // is true (default false).
        if(mConfig.getParameters().getBooleanValue("count_unique", false))
            cSet = new HashSet<DbEngineCandidate>();

        //dla kazdego zapytania
        for(Iterator<DbEngineCandidatesSet> iter = mCandidatesMap.values().iterator(); iter.hasNext();)
        {
            //pobierz mozliwe kandydatow
            candidatesSet = iter.next();

            //dodaj do globalnej kolekcji
            nr += candidatesSet.size();

            //sprawdz ilosc unikalnych
            if(cSet != null)
            cSet.addAll(candidatesSet);
        }

        //unique
        if(cSet != null)
            notifyUpdated("Number of query->candidates values: " + nr + " candidates (" + cSet.size() + " unique)\n");
        //all candidates
        else
            notifyUpdated("Number of query->candidates values: " + nr + "\n");
    }

    //score dla danego zapytania i wszystkich wariantow peptydu
    protected void scoreCandidates(AminoAcidSequence peptide, List<AminoAcidSequence> variantsList, Protein prot, MsMsQuery query, DbEngineCandidatesSet candidates)
    {
        // If this peptide produced the best single variant earlier, its variants only gain the
        // protein. Otherwise every variant is scored, and the peptide is recorded as best single
        // variant if any variant set a new best score.
        boolean newBestCadndidate = false;

        //jesli best single variant juz byl
        if((candidates.getBestSingleVariant() != null) && candidates.getBestSingleVariant().equals(peptide))
        {
            DbEngineCandidate candidate = null;

            //dla kazdej wariacji
            for(int i = 0; i < variantsList.size(); i++)
            {
                candidate = candidates.get(variantsList.get(i));

                //jesli znaleziono kandydata
                if(candidate != null)
                    candidate.addProtein(prot);
            }
        }
        //wykonaj scoring
        else
        {
            //oceniaj kazda wariacje
            for(int i = 0; i < variantsList.size(); i++)
            {
                //wykonaj scoring
                if(scoreCandidate(variantsList.get(i), prot, query, candidates))
                    newBestCadndidate = true;
            }

            //best single variant znaleziony
            if(newBestCadndidate)
                candidates.setBestSingleVariant(peptide);
        }
    }

    //
    // score dla danego kandydata
    // zwroc true jesli znaleziono nowy najlepszy wynik
    //
    protected boolean scoreCandidate(AminoAcidSequence peptide, Protein prot, MsMsQuery query, DbEngineCandidatesSet candidates)
    {
        // Returns true only when a strictly better score emptied the set. A known peptide only
        // gains the protein and is not rescored. A score of zero or less is never kept. Ties with
        // the current best are added alongside it. For example, with a best of 12.0, a new 12.0 is
        // added and returns false, while 13.5 clears the set and returns true.
        boolean retVal = false;
        DbEngineCandidate candidate = null;
        double score = 0.0f;
        double currBestScore = 0.0f;

        //poszukaj peptydu
        candidate = candidates.get(peptide);

        //jesli znaleziono kandydata
        if(candidate != null)
        {
            candidate.addProtein(prot);
        }
        else
        {
            //pobierz aktualnie najlepszy wynik (brzeg)
            currBestScore = candidates.getBestScore();

            //oblicz wynik
            score = computeScore(query, peptide, query.getSpectrum());

            //dodaj tez remisy
            if((score > 0.0) && (score >= currBestScore))
            {
                //jesli ocena jest lepsza niz najlepsza
                if(score > currBestScore)
                {
                    //wyczysc kandydatow z puli
                    candidates.clear();

                    //ustaw ze znaleziono lepszego
                    retVal = true;
                }

                //utworz kandydata
                candidate = new DbEngineCandidate(peptide, prot);
                candidate.setScore(score);

                //dodaj do kolekcji
                candidates.add(candidate);
            }
        }

        return retVal;
    }

    //
    // score dla danego kandydata
    // zwroc true jesli peptyd byl juz wsrod kandydatow (tylko gdy brak wariacji)
    //
    protected boolean scoreCandidate2(AminoAcidSequence peptide, List<AminoAcidSequence> variantsList, Protein prot, MsMsQuery query, DbEngineCandidatesSet candidates)
    {
        // Unlike scoreCandidate, this returns true when the peptide was already a candidate and
        // only gained the protein. That check runs only when variantsList is null, so variants are
        // always scored.
        boolean newBestCadndidate = false;
        DbEngineCandidate candidate = null;
        double score = 0.0f;
        double currBestScore = 0.0f;

        //jesli nie ma wariacji to sprawdz
        if(variantsList == null)
        {
            //poszukaj peptydu
            candidate = candidates.get(peptide);

            //jesli znaleziono kandydata
            if(candidate != null)
            {
                candidate.addProtein(prot);
                newBestCadndidate = true;
            }
        }

        //jesli peptyd nie jest jeszcze znany
        if(!newBestCadndidate)
        {
            //pobierz aktualnie najlepszy wynik (brzeg)
            currBestScore = candidates.getBestScore();

            //oblicz wynik
            score = computeScore(query, peptide, query.getSpectrum());

            //dodaj tez remisy
            if((score > 0) && (score >= currBestScore))
            {
                //wyczysc liste kandydatow
                //jesli ocena jest lepsza niz najlepsza
                if(score > currBestScore)
                    candidates.clear();

                //utworz kandydata
                candidate = new DbEngineCandidate(peptide, prot);
                candidate.setScore(score);

                //dodaj do kolekcji
                candidates.add(candidate);
            }
        }

        return newBestCadndidate;
    }

    @Override
    protected void scoreCandidates(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object procSpectrum)
    {
        List assignmentsList = new ArrayList<>();

        //pobierz symbole modyfikacji
        PTMSymbolsMap symbolsMap = mConfig.getDigestConfig().mVariablePTMsMap;
        int candidatesCount = 0;
        if(candidates != null)
        {

            //dodaj nowe assignmenty
            for(DbEngineCandidate candidate : candidates)
            {
                candidatesCount++;

                //dodaj tylko peptydy ktore zostaly ocenione
                double score = candidate.getScore();
                // Only positively scored candidates become assignments, but candidatesCount
                // includes all of them and feeds the MIT computation.
                if(score > 0.0f)
                    assignmentsList.add(DbEngineTools.createAssigment(candidate, score, symbolsMap));
            }
        }

        //dodaj assignmenty do zapytania
        DbEngineTools.addAssignments(query, assignmentsList, mConfig.getWriterConfig().getMaxRank());

        //oblicz E-wartosci dla scoringu MScanDb
        if(mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_MSCANDB)
        {
            //oblicz i ustaw MIT
            query.setMIT(MScanDbScoring.computeMIT(candidatesCount, 0.05));

            //oblicz E-wartosci
            for(int i = 0; i < query.getAssignmentsCount(); i++)
            {
                // The MIT must be set before this loop because each E-value is computed from
                // query.getMIT().
                query.getAssignment(i).setEValue(MScanDbScoring.computeEValue(query.getAssignment(i).getScore(), 0.05, query.getMIT()));
            }
        }
    }


    //zwraca domyslna sciezke do konfiguracji
    public static String getDefConfigFilename(Class appClass)
    {
        //najpierw katalog domowy uzytkownika
        String filename = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), MScanDb4.MSCANDB_CONFIG_FILE);

        //jesli zadanego pliku nie ma w katalogu domowym to katalog aplikacji
        if(!MScanSystemTools.checkFile(filename))
            filename = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(appClass), MSCANDB_CONFIG_DIR), MSCANDB_CONFIG_FILE);

        // Looks in the user's home directory first, then in the config folder under the
        // application directory. The second path is returned even if no file exists there.
        return filename;
    }

    public static void main(final String[] args)
    {
        //inicjalizuj parsera
        OptionParser parser = new OptionParser();
        parser.accepts("config").withRequiredArg().ofType(File.class);
        parser.accepts("gui");

        try
        {
            //przetworz parametry
            OptionSet options = parser.parse(args);
            // Non-option arguments are the input filenames. When there are none, or --gui is
            // given, the GUI starts instead of a search.
            final List list = options.nonOptionArguments();

            //get config filename
            final File configFile = options.has("config") ? (File)options.valueOf("config") : null;

            //bez parametrow lub z opcja gui
            if(options.has("gui") || (list == null) || (list.size() == 0))
            {
                //graphic user interface
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The GUI is created on the Swing event thread and receives an absolute
                        // config path when --config was given.
                        new MScanDbGUI(configFile != null ? configFile.getAbsoluteFile() : null).mFrame.setVisible(true);
                    }
                });
            }
            //with parameters
            else
            {
                //start aplikacji
                (new MScanDb4(list, null, configFile != null ? configFile.getAbsoluteFile() : null)).start();
            }
        }
        catch(OptionException e)
        {
            // On a parse error, only the message is printed and no search or GUI starts.
            System.out.println("Error: " + e.getMessage());
        }
    }
}
