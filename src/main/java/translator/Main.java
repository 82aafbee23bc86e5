package translator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import translator.commands.Clean;
import translator.commands.Complete;
import translator.commands.Export;
import translator.commands.Linearize;
import translator.commands.Merge;
import translator.commands.Translate;
import translator.commands.adapters.DbPacker;
import translator.commands.adapters.FilePacker;
import translator.commands.adapters.cleaner.JsonCleaner;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.commands.finders.LangFinder;
import translator.commands.finders.OriginFinder;
import translator.generators.PatternGenerator;
import translator.translators.PhpTranslator;

import util.Utils;

public class Main {
	public static void main(String[] args) throws IOException {
		final int lenArgs = args.length;
		final int minArgsNum = 2; 
		// With fewer than two arguments it prints an error and returns before touching the file
		// system.
		if(lenArgs < minArgsNum){
			System.err.println("Invalid "+ lenArgs +" args number. The cmd AND the target file must be specified.");
			return;
		}
		
		String cmd = args[0],
			   file = args[1];
		
		final File root = new File(file);
		final String realRootPath = root.getAbsolutePath();
		final Path translatePath = Paths.get(realRootPath+"/translate");
		// Files.createDirectory throws if the root folder itself does not exist, so a wrong root
		// path fails here for every command.
		if (!Files.exists(translatePath)) {
		    Files.createDirectory(translatePath);
		}
		final File fileTranslate = translatePath.toFile();
		final String jsonTranslate = fileTranslate.getAbsolutePath()+"/translate.json";
		final Path jsonTranslatePath = Paths.get(jsonTranslate);
		if (!Files.exists(jsonTranslatePath)) {
			Files.createFile(jsonTranslatePath);
		}
		
		switch(cmd){
		case "export":
			Export export = new Export();
			
			// Tags all human readable text inside php/html file
			export.setGenerator(new PhpTranslator());
			export.setSerializer(new JsonSerializer(jsonTranslate));
			export.setFile(new File(realRootPath+"/application/views") );
			export.setFilter( new PhpFileFilter());
			export.run();
			
			File modulesDir = new File(realRootPath+"/application/modules");
			// listFiles returns null when the path is not a directory or cannot be read, so a
			// project without application/modules skips this loop.
			File[] modules = modulesDir.listFiles();
			if(modules != null){
				for(File module : modules){
					String moduleViewsPath = module.getAbsolutePath()+"/views";
					
					if( Files.exists(Paths.get(moduleViewsPath)) ){
						export.setFile(new File(moduleViewsPath));
						export.run();
					}
				}
			}
			
			// Prepare the translate() function
			export.setGenerator(new PatternGenerator("translate *\\( *('|\")(.*?)('|\") *\\) *", 2));
			export.setFile(new File(realRootPath+"/application"));
			export.run();
			
			System.out.println("Export succeeded");
			break;
		case "linearize":
			if(lenArgs<3) {
				System.err.println("Invalid args number. Target language must be specified as third argument");
				return;
			}
			final String lang = args[2];
			Linearize linearize = new Linearize();
			// The path is printed on stdout so a caller can pick up the generated file.
			final String output = translatePath+"/"+Utils.uniqId()+".json";
			linearize.setOutput( output );
			linearize.setSerializer( new JsonSerializer(jsonTranslate) );
			linearize.setValueFinder( new LangFinder(lang) );
			linearize.run();
			System.out.println(output);
			break;
		case "complete":
			if(lenArgs<4) {
				System.err.println("Invalid args number. Target language must be specified as third argument and json path as fourth.");
				return;
			}

			final String langComplete = args[2];
			final String jsonComplete = args[3];

			Complete complete = new Complete();
			complete.setJsonPath(jsonComplete);
			complete.setSerializer(new JsonSerializer(jsonTranslate));
			complete.setLang(langComplete);
			complete.run();
			break;
		case "translate":
			if(lenArgs<4) {
				System.err.println("Invalid args number. Target language must be specified as third argument and output infos as fourth");
				return;
			}

			final String langTranslate = args[2];

			// args[3] must split on commas into at least four parts; they go to DbPacker in order,
			// and any extra parts are ignored.
			final String[] dbParams = args[3].split(",");
			if(dbParams.length<4) {
				System.err.println("Invalid output info. dbparams must be 4 element length (separated by a ',' )");
				return;
			}

			Translate translate = new Translate();
			translate.setFile(new File(realRootPath + "/application/views"));
			translate.setFilter(new PhpFileFilter());
			translate.setLang( langTranslate );
			translate.setSerializer(new JsonSerializer(jsonTranslate));
			translate.setPacker(new DbPacker(dbParams[0], dbParams[1], dbParams[2], dbParams[3]));
			translate.setTranslator(new PhpTranslator());
			translate.run();
			
			// modulesDir and modules were declared in the export case and share the switch block's
			// scope, so they are assigned here rather than redeclared.
			modulesDir = new File(realRootPath+"/application/modules");
			modules = modulesDir.listFiles();
			if(modules != null){
				for(File module : modules){
					String moduleViewsPath = module.getAbsolutePath()+"/views";
					
					if( Files.exists(Paths.get(moduleViewsPath)) ){
						translate.setFile(new File(moduleViewsPath));
						translate.run();
					}
				}
			}

			break;
		case "dico":
			if(lenArgs<3) {
				System.err.println("Invalid args number. Target language must be specified as third argument");
				return;
			}

			final String langDico = args[2];

			final String dicoOutput = translatePath+"/"+Utils.uniqId()+".json";
			Linearize linearize_dico = new Linearize();
			// The only difference from linearize is this key finder.
			linearize_dico.setKeyFinder(new OriginFinder());
			linearize_dico.setValueFinder(new LangFinder(langDico));
			linearize_dico.setSerializer(new JsonSerializer(jsonTranslate));
			linearize_dico.setOutput(dicoOutput);
			linearize_dico.run();
			
			System.out.println(dicoOutput);
			break;
		case "cleanup":
			Export export_cleanup = new Export();
			
			// Files.createFile throws if a file with this name already exists.
			final String randJson = translatePath+"/"+Utils.uniqId()+".json";
			Path randJsonPath = Paths.get(randJson);
			// The fresh export goes to this temporary file so translate.json is not overwritten
			// before Clean compares against it.
			Files.createFile(randJsonPath);
			
			export_cleanup.setGenerator(new PhpTranslator());
			export_cleanup.setSerializer(new JsonSerializer(randJson));
			export_cleanup.setFile(new File(realRootPath + "/application/views"));
			export_cleanup.setFilter(new PhpFileFilter());
			export_cleanup.run();

			export_cleanup.setGenerator(new PatternGenerator("translate *\\( *('|\")(.*?)('|\") *\\) *", 2));
			export_cleanup.setFile(new File(realRootPath + "/application"));
			export_cleanup.run();
			
			// Clean receives the already-run export together with a cleaner bound to
			// translate.json.
			Clean clean = new Clean(export_cleanup, new JsonCleaner(jsonTranslate));
			clean.run();
			
			// The temporary json is deleted only if every step above completed without an
			// exception.
			Files.delete(randJsonPath);
			System.out.println("Clean up successfull !");
			break;
		case "merge":
			if(lenArgs<3) {
				System.err.println("Invalid args number. Json to merge must be specified as third argument.");
				return;
			}
			
			final String jsonPath = args[2];
			
			// The json named by args[2] is merged into translate.json with the OVERWRITE merge
			// type.
			Merge merge = new Merge(new JsonSerializer(jsonPath), new JsonSerializer(jsonTranslate), Merge.MergeType.OVERWRITE );
			merge.run();
			
			System.out.println("Merge successfull !");
			break;
		case "replace":
			if(lenArgs<3) {
				System.err.println("Invalid args number. Target language must be specified as third argument and output infos as fourth");
				return;
			}

			final String langReplace = args[2];
			
			Translate translate_replace = new Translate();
			translate_replace.setFile(new File(realRootPath + "/application/views"));
			translate_replace.setFilter(new PhpFileFilter());
			translate_replace.setLang( langReplace );
			translate_replace.setSerializer(new JsonSerializer(jsonTranslate));
			translate_replace.setPacker(new FilePacker(realRootPath+"/application/views/template", realRootPath+"/application/views" ));
			TemplateTranslator phpTrans = new PhpTranslator();
			// In expression mode each text node becomes this PHP call, with backslashes and single
			// quotes in the origin escaped; for example, It's becomes translate( 'It\'s', __FILE__
			// ).
			phpTrans.setMode(TemplateTranslator.TranslationMode.EXPRESSION, "<?php echo translate( '$1:quote', __FILE__ ); ?>");
			translate_replace.setTranslator(phpTrans);
			translate_replace.run();
			
			modulesDir = new File(realRootPath+"/application/modules");
			modules = modulesDir.listFiles();
			if(modules != null){
				for(File module : modules){
					String moduleViewsPath = module.getAbsolutePath()+"/views";
					
					if( Files.exists(Paths.get(moduleViewsPath)) ){
						translate_replace.setFile(new File(moduleViewsPath));
						// The packer is rebuilt per module so its template and output folders
						// match that module's views folder.
						translate_replace.setPacker(new FilePacker(moduleViewsPath+"/template", moduleViewsPath ));
						translate_replace.run();
					}
				}
			}

			break;
		// Unknown commands end silently, with no message.
		default:
			break;
		}
	}
}
