/*
 * Builds a graph of providers from one ComponentModule and keeps only its end node, a provider of
 * DataSource. Each factory receives its dependencies as providers plus an int that picks its
 * variant. Nearly every node is wrapped in a CachedProvider unless it already is one, and every
 * dependent factory is given that same wrapper object. Two DelegateProviders act as forward
 * references: they are passed into factories before the providers they stand for exist and are
 * bound near the end, which lets the graph contain loops.
 */
package app.core;

public final class AdPipeline {
    /**
     * The only output of the graph; DataSource instances are obtained from it.
     */
    public final InstanceProvider<DataSource> dataSource;

    // Wires the provider graph; shared providers are wrapped in a CachedProvider
    public AdPipeline(ComponentModule dispatcherProvider) {
        // Every context-based node below starts from this provider over the module.
        ContextProvider contextProvider = new ContextProvider(dispatcherProvider);
        UnaryFactory contextKind4Factory = new UnaryFactory(contextProvider, 4);
        Object unset = CachedProvider.UNSET;
        // The instanceof test skips wrapping a node that is already a CachedProvider; the same
        // pattern repeats for every node below.
        InstanceProvider contextKind4;
        if ((Object) contextKind4Factory instanceof CachedProvider) {
            contextKind4 = contextKind4Factory;
        } else {
            contextKind4 = new CachedProvider<>(contextKind4Factory);
        }
        // core, built from the context provider and contextKind4, is an input to most of the later
        // factories.
        BinaryFactory coreFactory = new BinaryFactory(contextProvider, contextKind4, 0);
        InstanceProvider core;
        if ((Object) coreFactory instanceof CachedProvider) {
            core = coreFactory;
        } else {
            core = new CachedProvider<>(coreFactory);
        }
        ConstantFactory rootInstance = RootConstants.INSTANCE;
        InstanceProvider rootConstant;
        if ((Object) rootInstance instanceof CachedProvider) {
            rootConstant = rootInstance;
        } else {
            rootConstant = new CachedProvider<>(rootInstance);
        }
        InstanceProvider defaults = DefaultProviders.INSTANCE;
        if (!(defaults instanceof CachedProvider)) {
            defaults = new CachedProvider<>(defaults);
        }
        TernaryFactory coreTernaryFactory = new TernaryFactory(core, contextKind4, defaults, 1);
        InstanceProvider coreTernary;
        if ((Object) coreTernaryFactory instanceof CachedProvider) {
            coreTernary = coreTernaryFactory;
        } else {
            coreTernary = new CachedProvider<>(coreTernaryFactory);
        }
        TernaryFactory contextTernaryFactory = new TernaryFactory(contextProvider, rootConstant, coreTernary, 0);
        InstanceProvider contextTernary = (Object) contextTernaryFactory instanceof CachedProvider ? contextTernaryFactory : new CachedProvider<>(contextTernaryFactory);
        UnaryFactory contextKind0Factory = new UnaryFactory(contextProvider, 0);
        InstanceProvider contextKind0 = (Object) contextKind0Factory instanceof CachedProvider ? contextKind0Factory : new CachedProvider<>(contextKind0Factory);
        // firstDelegate is passed to coreQuaternary, coreQuinary, coreSeptenary, coreBinary,
        // delegateQuinary, delegateKind1, nonaryKind1, nonaryKind0 and the denary factory before
        // it is bound to ternaryKind2 further down.
        DelegateProvider firstDelegate = new DelegateProvider<>();
        ConstantFactory sharedInstance = SharedConstants.INSTANCE;
        InstanceProvider sharedConstant;
        if ((Object) sharedInstance instanceof CachedProvider) {
            sharedConstant = sharedInstance;
        } else {
            sharedConstant = new CachedProvider<>(sharedInstance);
        }
        QuaternaryFactory coreQuaternaryFactory = new QuaternaryFactory(core, firstDelegate, rootConstant, sharedConstant, 1);
        InstanceProvider coreQuaternary;
        if ((Object) coreQuaternaryFactory instanceof CachedProvider) {
            coreQuaternary = coreQuaternaryFactory;
        } else {
            coreQuaternary = new CachedProvider<>(coreQuaternaryFactory);
        }
        // secondDelegate stands in for nonaryKind0 within coreQuinary, and later within
        // septenaryKind0 and the denary factory.
        DelegateProvider secondDelegate = new DelegateProvider<>();
        QuinaryFactory coreQuinaryFactory = new QuinaryFactory(core, firstDelegate, secondDelegate, rootConstant, coreTernary, 0);
        InstanceProvider coreQuinary = (Object) coreQuinaryFactory instanceof CachedProvider ? coreQuinaryFactory : new CachedProvider<>(coreQuinaryFactory);
        UnaryFactory coreKind5Factory = new UnaryFactory(core, 5);
        InstanceProvider coreKind5 = (Object) coreKind5Factory instanceof CachedProvider ? coreKind5Factory : new CachedProvider<>(coreKind5Factory);
        UnaryFactory coreKind3Factory = new UnaryFactory(core, 3);
        InstanceProvider coreKind3 = (Object) coreKind3Factory instanceof CachedProvider ? coreKind3Factory : new CachedProvider<>(coreKind3Factory);
        SeptenaryFactory coreSeptenaryFactory = new SeptenaryFactory(core, firstDelegate, coreQuaternary, sharedConstant, rootConstant, defaults, coreTernary, 1);
        InstanceProvider coreSeptenary = (Object) coreSeptenaryFactory instanceof CachedProvider ? coreSeptenaryFactory : new CachedProvider<>(coreSeptenaryFactory);
        BinaryFactory coreBinaryFactory = new BinaryFactory(core, firstDelegate, 1);
        InstanceProvider coreBinary = (Object) coreBinaryFactory instanceof CachedProvider ? coreBinaryFactory : new CachedProvider<>(coreBinaryFactory);
        QuinaryFactory delegateQuinaryFactory = new QuinaryFactory(core, firstDelegate, coreQuaternary, sharedConstant, rootConstant, 1);
        InstanceProvider delegateQuinary = (Object) delegateQuinaryFactory instanceof CachedProvider ? delegateQuinaryFactory : new CachedProvider<>(delegateQuinaryFactory);
        UnaryFactory delegateKind1Factory = new UnaryFactory(firstDelegate, 1);
        InstanceProvider delegateKind1 = (Object) delegateKind1Factory instanceof CachedProvider ? delegateKind1Factory : new CachedProvider<>(delegateKind1Factory);
        QuaternaryFactory quaternaryKind2Factory = new QuaternaryFactory(coreQuaternary, core, delegateKind1, defaults, 2);
        InstanceProvider quaternaryKind2 = (Object) quaternaryKind2Factory instanceof CachedProvider ? quaternaryKind2Factory : new CachedProvider<>(quaternaryKind2Factory);
        // nonaryKind1 gathers nine of the core-based nodes, and nonaryKind0 depends on it.
        InstanceProvider nonaryKind1 = new NonaryFactory(coreQuaternary, firstDelegate, coreQuinary, coreKind5, coreKind3, coreSeptenary, coreBinary, delegateQuinary, quaternaryKind2, 1);
        if (!(nonaryKind1 instanceof CachedProvider)) {
            nonaryKind1 = new CachedProvider<>(nonaryKind1);
        }
        ConstantFactory staticInstance = StaticConstants.INSTANCE;
        InstanceProvider staticConstant;
        if ((Object) staticInstance instanceof CachedProvider) {
            staticConstant = staticInstance;
        } else {
            staticConstant = new CachedProvider<>(staticInstance);
        }
        ConstantFactory moduleInstance = ModuleConstants.INSTANCE;
        InstanceProvider moduleConstant = (Object) moduleInstance instanceof CachedProvider ? moduleInstance : new CachedProvider<>(moduleInstance);
        // nonaryKind0 reaches firstDelegate directly and through nonaryKind1. firstDelegate's
        // eventual target leads through septenaryKind0 to secondDelegate, which is bound to
        // nonaryKind0 next, and this loop is why both delegates exist.
        InstanceProvider nonaryKind0 = new NonaryFactory(contextProvider, coreQuaternary, nonaryKind1, firstDelegate, rootConstant, staticConstant, sharedConstant, moduleConstant, coreTernary, 0);
        if (!(nonaryKind0 instanceof CachedProvider)) {
            nonaryKind0 = new CachedProvider<>(nonaryKind0);
        }
        // A delegate may be bound only once
        if (secondDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // secondDelegate now points at nonaryKind0, so every factory that received it resolves to
        // that node.
        secondDelegate.delegate = nonaryKind0;
        InstanceProvider septenaryFactory = new SeptenaryFactory(contextKind0, secondDelegate, rootConstant, contextProvider, contextKind4, sharedConstant, coreTernary, 0);
        InstanceProvider septenaryKind0 = !(septenaryFactory instanceof CachedProvider) ? new CachedProvider<>(septenaryFactory) : septenaryFactory;
        InstanceProvider ternaryKind2 = new TernaryFactory(contextProvider, contextTernary, septenaryKind0, 2);
        if (!(ternaryKind2 instanceof CachedProvider)) {
            ternaryKind2 = new CachedProvider<>(ternaryKind2);
        }
        // The same single-binding guard applies to firstDelegate. Binding it to ternaryKind2
        // closes the loop that runs through septenaryKind0 and secondDelegate.
        if (firstDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        firstDelegate.delegate = ternaryKind2;
        ModuleFactory contextModuleFactory = new ModuleFactory(contextProvider);
        InstanceProvider contextModule = (Object) contextModuleFactory instanceof CachedProvider ? contextModuleFactory : new CachedProvider<>(contextModuleFactory);
        // The denary factory takes ten providers, including both bound delegates and
        // contextModule, and feeds the final node.
        DenaryFactory denaryFactory = new DenaryFactory(core, firstDelegate, secondDelegate, contextModule, coreQuaternary, rootConstant, staticConstant, sharedConstant, defaults, coreTernary);
        InstanceProvider denary;
        if ((Object) denaryFactory instanceof CachedProvider) {
            denary = denaryFactory;
        } else {
            denary = new CachedProvider<>(denaryFactory);
        }
        if ((Object) new BinaryFactory(denary, contextProvider, 2) instanceof CachedProvider) {}
        UnaryFactory contextKind2Factory = new UnaryFactory(contextProvider, 2);
        InstanceProvider contextKind2 = (Object) contextKind2Factory instanceof CachedProvider ? contextKind2Factory : new CachedProvider<>(contextKind2Factory);
        // The final node combines the context provider, core, denary and contextKind2 under
        // variant 0, and its wrapper becomes dataSource.
        InstanceProvider resultFactory = new QuaternaryFactory(contextProvider, core, denary, contextKind2, 0);
        this.dataSource = !(resultFactory instanceof CachedProvider) ? new CachedProvider<>(resultFactory) : resultFactory;
    }
}
